package photo.editor.app.ui.cut;

import android.view.View;

import app.blur.editor.EraserView;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * After the first stroke the Eraser/Blur tabs appear, and Back first returns to the start.
 */
public class EraserChangeListener implements EraserView.OnEraserChangeListener {
    public final CutActivity activity;

    public EraserChangeListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEraserChanged() {
        activity.tabLayout.setVisibility(View.VISIBLE);
        activity.finishActivityOnBack = false;
    }
}
