/*
 * Drives mask opacity from a seek bar, with the same 350 ms throttle and final apply on release as
 * the hue listener. The label always shows the raw progress. In any mode other than 0, the
 * progress goes through interpolate with bounds 0 and 255 into gradientPaint's alpha before a
 * render. In mode 0 the mask is reset to a copy of the source bitmap instead.
 */
package app.mask.listeners;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {


    public final MaskFragment fragment;
    public OpacitySeekListener(MaskFragment frag) {

        this.fragment = frag;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        int opacity = seekBar.getProgress();

        fragment.tvOpacityCount.setText(String.valueOf(opacity));

        if (System.currentTimeMillis() - fragment.lastUpdateTime > 350L) {


            fragment.lastUpdateTime = System.currentTimeMillis();

            if (fragment.selectedIndex != 0) {




                // interpolate returns a float, which is cast here because Paint.setAlpha takes an
                // int.
                fragment.gradientPaint.setAlpha((int) fragment.interpolate(opacity, 0.0f, 255.0f));



                fragment.renderMask();



            } else {
                fragment.maskBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    fragment.maskView.invalidate();


            }

        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

        fragment.lastUpdateTime = System.currentTimeMillis();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

        int opacity = seekBar.getProgress();
        fragment.tvOpacityCount.setText(String.valueOf(opacity));


        if (fragment.selectedIndex != 0) {



            fragment.gradientPaint.setAlpha((int) fragment.interpolate(opacity, 0.0f, 255.0f));


            fragment.renderMask();


        } else {
            fragment.maskBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                fragment.maskView.invalidate();


        }
    }
}
