/*
 * Maps the bar onto the letter spacing of the selected text's paint and redraws the text; nothing
 * changes while no text is selected.
 */
package pic.editor.core.feature.textedit;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextData;

/** Letter spacing of the selected text, 0 to 1 em. */
public class SpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;

    public SpacingSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView != null) {
            TextData data = fragment.selectedTextView.getTextData();
            // The spacing lives on the Paint rather than in a TextData field, so measure picks it
            // up through measureText. paint is transient in TextData, so the spacing is not part
            // of its serialized form.
            data.paint.setLetterSpacing(fragment.mapProgressToValue(progress, 0.0F, 1.0F));
            fragment.selectedTextView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
