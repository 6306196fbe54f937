/*
 * Sets the selected text's extra line spacing from the bar and redraws the text; with no selected
 * text the bar has no effect.
 */
package pic.editor.core.feature.textedit;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextData;

/** Extra space between the lines of the selected text, -30 to 100 px. */
public class LineSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;

    public LineSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView != null) {
            TextData data = fragment.selectedTextView.getTextData();
            // A negative value pulls lines closer than the font's own height. measure and drawText
            // both add lineSpacing to descent minus ascent for each line, and measure then
            // subtracts one spacing so the last line gets none below it.
            data.lineSpacing = fragment.mapProgressToValue(progress, -30.0F, 100.0F);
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
