package photo.editor.app.ui.cut;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Blur panel: softens the cut-out's edge and shows the brush preview while the bar is dragged.
 */
public class BlurSettingListener implements BlurFragment.Listener {
    public final CutActivity activity;

    public BlurSettingListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlurChanged(int blur) {
        CutActivity.updateBrushPreview(activity, 1, blur);
        if (activity.blurView != null) activity.blurView.setBlurRadius(blur / 4);
    }

    @Override
    public void onTrackingStopped() {
        activity.canvasLayout.removeView(activity.brushPreview);
    }
}
