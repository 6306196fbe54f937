/*
 * Sets texturePaint's alpha from a seek bar and refreshes the fragment's adapters. During a drag
 * it is throttled through the fragment's shared lastUpdateTime.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class ThrottledAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {


    public final MaskFragment fragment;

    public ThrottledAlphaSeekListener(MaskFragment frag) {
        this.fragment = frag;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser)
    {

        // Applies the texture alpha at most once per 350 ms while dragging. Values in between are
        // dropped, and onStopTrackingTouch applies the final one.
        if (System.currentTimeMillis() - fragment.lastUpdateTime > 350L)
        {


            fragment.lastUpdateTime = System.currentTimeMillis();
            int progress = seekBar.getProgress();
            {

               
                // The raw progress goes to setAlpha unscaled, unlike the opacity listener, which
                // passes it through interpolate first.
                fragment.texturePaint.setAlpha(progress);
                fragment.refreshAdapters();

            }
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

        // Starting a drag restarts the timer, so no change within 350 ms of touch-down is applied
        // until release.
        fragment.lastUpdateTime = System.currentTimeMillis();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {


        {

            int progress = seekBar.getProgress();


            fragment.texturePaint.setAlpha(progress);

            fragment.refreshAdapters();

        }
    }
}
