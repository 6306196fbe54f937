/*
 * Turns seek bar movement into DispersionFragment state and DispersionView updates for whichever
 * mode is active. Changes made by code are ignored. User drags relabel the count at once, while
 * stretch, direction, size and blur reach the view at most once per MIN_TIME_UPDATE_MILLIS, and
 * the final value is applied when the touch ends. Fade skips the throttle and is applied on every
 * change. The fragment's value fields are written here so that reselecting a tool restores the
 * bar.
 */
package app.dispersion.ui;

import android.widget.SeekBar;

public class DispersionSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final DispersionFragment fragment;

    public DispersionSeekListener(DispersionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips everything until onCreateView has built the preview, since setProgress calls made
        // during setup arrive here first.
        if (this.fragment.dispersionView == null) return;
        switch (this.fragment.mode)
        {
            case DispersionFragment.MODE_STRETCH:
            case DispersionFragment.MODE_SIZE:
                // When fromUser is false, the change came from setProgress in switchToMode or
                // onCreateView, and returning stops a value the view already has from being
                // applied again.
                if (!fromUser) return;
                this.fragment.updateCountLabel(progress, true);
                break;
            case DispersionFragment.MODE_DIRECTION:
                if (!fromUser) return;
                this.fragment.updateCountLabel(progress, false);
                break;
            case DispersionFragment.MODE_FADE:
                if (!fromUser) return;
                this.fragment.updateCountLabel(progress, false);
                // Fade is applied on every user change and has no case in the throttled block
                // below.
                this.fragment.dispersionView.setFade(progress);
                this.fragment.fadeValue = progress;
                break;
            case DispersionFragment.MODE_BLUR:
                if (!fromUser) return;
                this.fragment.updateCountLabel(progress, false);
                break;
        }

        // Throttle the expensive preview updates while the user is dragging
        long now = System.currentTimeMillis();
        long diff = now - this.fragment.lastUpdateTime;
        // For example, touch-down at 0 ms resets the clock, so changes at 100 and 300 ms only
        // relabel; a change at 450 ms applies and resets the clock, so the next one applies only
        // after 850 ms.
        if (diff > DispersionFragment.MIN_TIME_UPDATE_MILLIS) {
            this.fragment.lastUpdateTime = System.currentTimeMillis();
            switch (this.fragment.mode){
                case DispersionFragment.MODE_STRETCH:
                    synchronized (this){
                        this.fragment.dispersionView.setTranslate(progress);
                        this.fragment.stretchValue = progress;
                    }
                    break;
                case DispersionFragment.MODE_DIRECTION:
                    synchronized (this){
                        // Direction re-sets the max to 360 and writes the raw degree value to the
                        // label, so 0 shows "0".
                        seekBar.setMax(360);
                        this.fragment.countLabel.setText(String.valueOf(progress));
                        this.fragment.dispersionView.setDirection(progress);
                        this.fragment.directionValue = progress;
                    }
                    break;
                case DispersionFragment.MODE_SIZE:
                    this.fragment.dispersionView.setSize(progress);
                    this.fragment.sizeValue = progress;
                    break;
                case DispersionFragment.MODE_BLUR:
                    synchronized (this){
                        this.fragment.dispersionView.setBlur(progress);
                        this.fragment.blurValue = progress;
                    }
                    break;
            }
        }
    }

    /**
     * Notification that the user has started a touch gesture.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting the clock at touch-down means the first 400 ms of a drag only relabel;
        // onStopTrackingTouch applies whatever was skipped.
        this.fragment.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Notification that the user has finished a touch gesture.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final progress is applied regardless of the throttle; stretch and direction always
        // re-apply it, while size, fade and blur apply it only when it differs from the stored
        // value.
        final int progress = seekBar.getProgress();
        switch (this.fragment.mode)
        {
            case DispersionFragment.MODE_STRETCH:
                synchronized (this){
                    this.fragment.updateCountLabel(progress, true);
                    this.fragment.dispersionView.setTranslate(progress);
                    this.fragment.stretchValue = progress;
                }
                break;
            case DispersionFragment.MODE_DIRECTION:
                synchronized (this){
                    this.fragment.countLabel.setText(String.valueOf(progress));
                    this.fragment.dispersionView.setDirection(progress);
                    this.fragment.directionValue = progress;
                }
                break;
            case DispersionFragment.MODE_SIZE:
                this.fragment.updateCountLabel(progress, true);
                // Skipped when equal, because the last throttled update already applied this size.
                if (this.fragment.sizeValue != progress){
                    this.fragment.dispersionView.setSize(progress);
                    this.fragment.sizeValue = progress;
                }
                break;
            case DispersionFragment.MODE_FADE:
                synchronized (this){
                    if (this.fragment.fadeValue != progress){
                        this.fragment.updateCountLabel(progress, false);
                        this.fragment.dispersionView.setFade(progress);
                        this.fragment.fadeValue = progress;
                    }
                }
                break;
            case DispersionFragment.MODE_BLUR:
                synchronized (this){
                    if (this.fragment.blurValue != progress){
                        this.fragment.updateCountLabel(progress, false);
                        this.fragment.dispersionView.setBlur(progress);
                        this.fragment.blurValue = progress;
                    }
                }
                break;
        }
    }
}
