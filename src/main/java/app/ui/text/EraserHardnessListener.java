/*
 * Seek bar listener that sets the draw canvas's eraser hardness and shows a preview circle of the
 * eraser while the bar is dragged.
 */
package app.ui.text;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

public class EraserHardnessListener implements SeekBar.OnSeekBarChangeListener
{
    public final DrawImageFragment fragment;
    public EraserHardnessListener(DrawImageFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Raw progress is the hardness and is shown as a percent; e.g. 40 gives "40 %".
        fragment.canvasDraw.setHardnessEraser(progress);
        fragment.tvAmountHardness.setText(progress + " %");
        fragment.circleSizePaint.setHardness(progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        fragment.circleSizePaint.setShow(true);
        // Seeds the preview from the canvas's current eraser before any progress change arrives.
        fragment.circleSizePaint.setHardness(fragment.canvasDraw.getHardnessEraser());
        fragment.circleSizePaint.setSize((int) fragment.canvasDraw.getSizeEraser());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        fragment.circleSizePaint.setShow(false);
    }



}
