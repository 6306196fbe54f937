/*
 * Handles a tap in the font list by updating the adapter's selected and previous positions,
 * redrawing the old and new rows, and, when a text is selected, loading the tapped font from the
 * app's assets onto that text's paint.
 */
package pic.editor.core.feature.textedit;

import android.graphics.Typeface;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import app.adapter.FontAdapter;

/** A font tap: moves the highlight to the tapped cell and gives the selected text that font of font_text/. */
public class FontSelectListener implements FontAdapter.FontSelectListener {
    public final TextFragment fragment;

    public FontSelectListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int oldPosition, int newPosition) {
        // A negative old position means no row was highlighted before, so only the new row is
        // refreshed.
        if (oldPosition >= 0) {
            fragment.fontAdapter.notifyItemChanged(oldPosition);
        }
        fragment.fontAdapter.notifyItemChanged(newPosition);
    }

    @Override
    public void onFontSelected(int position) {
        FontAdapter adapter = fragment.fontAdapter;
        // The old selection is saved as previousPosition before selectedPosition is overwritten,
        // so both rows can be redrawn.
        int previous = adapter.previousPosition = adapter.selectedPosition;
        adapter.selectedPosition = position;
        onSelectionChanged(previous, position);
        if (fragment.selectedTextView != null) {
            // position indexes fontNames, so the list and that array must line up. A new Typeface
            // is read from the assets on each tap.
            Typeface font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "font_text/" + fragment.fontNames[position]);
            fragment.selectedTextView.getTextData().paint.setTypeface(font);
            fragment.selectedTextView.invalidate();
        }
    }
}
