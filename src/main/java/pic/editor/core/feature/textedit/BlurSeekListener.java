/*
 * Turns the blur bar's position into the selected text's shadow radius and redraws the text; while
 * no text is selected the bar changes nothing.
 */
package pic.editor.core.feature.textedit;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextData;

/** Shadow blur of the selected text, radius 0 to 50; the bar level is kept as shadowLevel. */
public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;

    public BlurSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView != null) {
            TextData data = fragment.selectedTextView.getTextData();
            // The raw bar level is stored beside the mapped radius, so the bar's own position is
            // kept as well as the radius. drawText reads only shadowRadius, and only when
            // shadowColor is not 0.
            data.shadowLevel = progress;
            // A larger radius also widens the box that TextRenderer.measure returns, which pads
            // each side by strokeWidth plus shadowRadius.
            data.shadowRadius = fragment.mapProgressToValue(progress, 0.0F, 50.0F);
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
