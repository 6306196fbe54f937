/*
 * Applies the hue seek bar to the mask. The label always shows the progress. During a drag the hue
 * filter and a mask render are updated at most once per 350 ms, and once more on release. The
 * timer is fragment.lastUpdateTime, which the fragment's other seek listeners also use.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class HueSeekListener implements SeekBar.OnSeekBarChangeListener {


    public final MaskFragment fragment;

    public HueSeekListener(MaskFragment frag) {

        this.fragment = frag;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {


        int hue = seekBar.getProgress();

        fragment.tvHueCount.setText(String.valueOf(hue));


        // Example: tracking starts at t=1000, so a change at t=1200 only updates the label, while
        // one at t=1351 applies the hue and restarts the timer.
        if (System.currentTimeMillis() - fragment.lastUpdateTime > 350L) {


            fragment.lastUpdateTime = System.currentTimeMillis();


            float hueFloat = fragment.interpolate(hue, 0.0f, 360.0f);


            // Keep this order: hueFilter gets the new value before it is passed to
            // effectProcessor, and rendering comes last.
            fragment.hueFilter.setHue(hueFloat);


            fragment.effectProcessor.setFilter(fragment.hueFilter);


            fragment.renderMask();


        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
        fragment.lastUpdateTime = System.currentTimeMillis();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar){


        int hue = seekBar.getProgress();

        fragment.tvHueCount.setText(String.valueOf(hue));


        float hueValue = fragment.interpolate(hue, 0.0f, 360.0f);


        fragment.hueFilter.setHue(hueValue);


        fragment.effectProcessor.setFilter(fragment.hueFilter);


        fragment.renderMask();


    }
}
