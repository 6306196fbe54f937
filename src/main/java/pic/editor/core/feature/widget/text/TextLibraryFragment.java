/*
 * Builds the text input panel from a layout. The field is seeded from the serialized TextData
 * argument, and the list shows the text_library string array. The close and done buttons report to
 * callback. Done hands back a fresh TextData that carries only the typed text, with default style.
 */
package pic.editor.core.feature.widget.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Text input with a library of ready texts: the field starts with the text of the "text_data"
 * argument, a library entry fills it, OK confirms it, close dismisses.
 */
public class TextLibraryFragment extends Fragment {

    public interface Callback {
        void onClosed();

        void onTextConfirmed(TextData data);
    }

    /**
     * Must be assigned before either button is tapped, as both click handlers call it directly.
     */
    public Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_library, container, false);
        EditText input = root.findViewById(R.id.edTextLib);
        // With no arguments, or no text_data entry, the field keeps the text the layout gives it.
        TextData data = getArguments() == null ? null : (TextData) getArguments().getSerializable("text_data");
        if (data != null) {
            input.setText(data.text);
        }
        String[] texts = getResources().getStringArray(R.array.text_library);
        ListView list = root.findViewById(R.id.lvTextLib);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        // A tap replaces the whole field with the entry. position indexes the same array the
        // adapter shows.
        list.setOnItemClickListener((parent, view, position, id) -> input.setText(texts[position]));
        root.findViewById(R.id.btnCloseTextLib).setOnClickListener(v -> callback.onClosed());
        root.findViewById(R.id.btnDoneTextLib).setOnClickListener(v -> {
            // Only the text matters to the caller: TextRenderer.openInput copies confirmed.text
            // into its own data, so an edited sticker keeps its style and matrix.
            TextData result = new TextData();
            result.text = input.getText().toString();
            callback.onTextConfirmed(result);
        });
        return root;
    }
}
