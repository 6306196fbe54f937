/*
 * Mirrors the bar's progress into the count label and, when a callout is selected, into its
 * opacity; fromUser is not checked, so progress set in code is applied the same way.
 */
package app.editor.core.ui.callout.details;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

/**
 * The opacity bar (0..100 %) sets the selected callout's opacity and its label.
 */
public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final CalloutDetailsFragment fragment;

    public OpacityChangeListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.tvOpacityCount.setText(String.valueOf(progress));
        if (fragment.selectedCallout != null) {
            // Passes the percentage unchanged, whereas CalloutChangeListener turns getOpacity into
            // a percentage with *100/255.
            fragment.selectedCallout.setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
