/*
 * Forwards the blur seek bar's raw position to the sticker the overlay fragment has selected, on
 * every change, including ones set by code, since fromUser is never checked.
 */
package app.sticker.overlay;

import android.widget.SeekBar;

public class BlurListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Read afresh on each change, so the listener follows selection switches without being
     * registered again.
     */
    public final OverlayFragment fragment;

    public BlurListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dropped after a deselect. Progress goes to setBlurSticker unscaled.
        if(fragment.currentSticker != null){
            fragment.currentSticker.setBlurSticker(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
