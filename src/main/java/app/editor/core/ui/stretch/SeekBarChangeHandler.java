package app.editor.core.ui.stretch;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Intensity bar: blends the last stroke step back towards the original (0 keeps it, 100 restores
 * it); releasing the bar keeps the blend as a new undo step.
 */
public class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final StretchActivity activity;

    public SeekBarChangeHandler(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.deformFilter == null) return;
        activity.imageView.runStep(true, () -> {
            if (activity.deformFilter != null) activity.deformFilter.restoreWithIntensity(progress / 100f);
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.deformFilter == null) return;
        activity.imageView.runStep(false, () -> {
            if (activity.deformFilter != null) activity.deformFilter.pushDeformStep();
            activity.runOnUiThread(() -> StretchActivity.updateUndoRedoMasks(activity));
        });
    }
}
