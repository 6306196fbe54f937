/*
 * Sets overlayPaint's alpha from a seek bar and refreshes the fragment's adapters. This happens at
 * most once per 350 ms during a drag, measured from the fragment's shared lastUpdateTime, and once
 * more on release with the final progress.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class ThrottledBrushAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {


    public final MaskFragment fragment;

    public ThrottledBrushAlphaSeekListener(MaskFragment frag)
    {
        this.fragment = frag;
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser)
    {

        if (System.currentTimeMillis() - fragment.lastUpdateTime > 350L)
        {

            fragment.lastUpdateTime = System.currentTimeMillis();
            int progress = seekBar.getProgress();

            {

                // The raw progress is used as the alpha with no interpolate step.
                fragment.overlayPaint.setAlpha(progress);


                fragment.refreshAdapters();

            }
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){

        fragment.lastUpdateTime = System.currentTimeMillis();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar){


        {

            int progress = seekBar.getProgress();


            fragment.overlayPaint.setAlpha(progress);

            fragment.refreshAdapters();


        }
    }
}
