/*
 * Applies the eraser panel's bars to the activity's eraser view and brush preview, and takes the
 * preview off the canvas when a drag ends.
 */
package photo.editor.app.ui.cut;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Eraser panel: sets the brush and shows its preview while a bar is dragged.
 */
public class EraserSettingListener implements EraserFragment.Listener {
    public final CutActivity activity;

    public EraserSettingListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int size) {
        // The preview is updated first, and even when eraseView is null.
        CutActivity.updateBrushPreview(activity, 0, size);
        if (activity.eraseView != null) activity.eraseView.setStrokeWidth(size);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        CutActivity.updateBrushPreview(activity, 1, hardness);
        if (activity.eraseView != null) activity.eraseView.setBlurRadius(hardness);
    }

    @Override
    public void onTrackingStopped() {
        // The preview shows only while a bar is being dragged.
        activity.canvasLayout.removeView(activity.brushPreview);
    }
}
