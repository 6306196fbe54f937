/*
 * Seek bar listener that sets the draw canvas's eraser size in pixels and previews it as a circle
 * while the bar is dragged.
 */
package app.ui.text;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener
{
    public final DrawImageFragment fragment;
    public EraserSizeListener(DrawImageFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The fragment maps progress between the bounds 1 and 128; the cast drops the fraction, so
        // the same whole size goes to the canvas, the label and the preview.
        int size = (int) fragment.mapProgressToValue(progress, 1, 128);
        fragment.canvasDraw.setSizeEraser(size);
        fragment.tvAmount.setText(size + " px");
        fragment.circleSizePaint.setSize(size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        fragment.circleSizePaint.setShow(true);
        fragment.circleSizePaint.setHardness(fragment.canvasDraw.getHardnessEraser());
        // The preview starts from the canvas's current eraser size and hardness.
        fragment.circleSizePaint.setSize((int) fragment.canvasDraw.getSizeEraser());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        fragment.circleSizePaint.setShow(false);
    }
}
