/*
 * Scales the opacity seek bar's 0..100 range into an alpha for the selected sticker.
 */
package app.sticker.overlay;

import android.widget.SeekBar;

public class OpacityListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public OpacityListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example progress 50 gives 50 * 255 / 100 = 127.5, which the cast truncates to 127;
        // 100 gives the full 255.
        if(fragment.currentSticker != null){
            // map progress 0..100 to alpha 0..255
            fragment.currentSticker.setBitmapAlpha((int)(((float)progress * 255) / 100f));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
