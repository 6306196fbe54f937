/*
 * Writes the stroke bar's position into the selected text's data and redraws the text; with no
 * text selected a bar move has no effect, and the start and end of a drag do nothing.
 */
package pic.editor.core.feature.textedit;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextData;

/** Stroke width of the selected text, 0 to 20 px. */
public class AmountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;

    public AmountSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView != null) {
            TextData data = fragment.selectedTextView.getTextData();
            // The fragment turns the bar position into pixels. drawText draws a stroke only when
            // this is above 0 and strokeColor is not 0.
            data.strokeWidth = fragment.mapProgressToValue(progress, 0.0F, 20.0F);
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
