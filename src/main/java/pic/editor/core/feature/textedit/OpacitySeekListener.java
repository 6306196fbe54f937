/*
 * Stores the bar position into the selected text's opacity as is and redraws the text; with no
 * selection nothing changes.
 */
package pic.editor.core.feature.textedit;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextData;

/** Opacity of the selected text, 0 to 100. */
public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextFragment fragment;

    public OpacitySeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView != null) {
            TextData data = fragment.selectedTextView.getTextData();
            // drawText reads this as a percent and computes opacity * 255 / 100, so 50 gives 127.
            // It then scales that by the fill color's own alpha.
            data.opacity = progress;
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
