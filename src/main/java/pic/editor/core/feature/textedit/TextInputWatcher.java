package pic.editor.core.feature.textedit;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Copies what is typed in the text tool's input into the selected text. The change made when a
 * text is selected (selectionChanged still false) only loads the input, and sets the flag.
 */
public class TextInputWatcher implements TextWatcher {
    public final TextFragment fragment;

    public TextInputWatcher(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!fragment.selectionChanged) {
            fragment.selectionChanged = true;
        } else if (fragment.selectedTextView != null) {
            fragment.selectedTextView.getTextData().text = s.toString();
            fragment.selectedTextView.invalidate();
        }
    }
}
