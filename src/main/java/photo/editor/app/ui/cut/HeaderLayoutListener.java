package photo.editor.app.ui.cut;

import android.view.ViewTreeObserver;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Once the screen is laid out, fits the image into the canvas area: sets the scale and the
 * centring offsets, then rebuilds the canvas matrix.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CutActivity activity;

    public HeaderLayoutListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int w = activity.canvasLayout.getWidth(), h = activity.canvasLayout.getHeight();
        if (w == 0 || h == 0 || activity.bitmapWidth == 0 || activity.bitmapHeight == 0) return;
        activity.applyHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.scale = Math.min(w / (float) activity.bitmapWidth, h / (float) activity.bitmapHeight);
        activity.translateX = (w - activity.bitmapWidth * activity.scale) / 2;
        activity.translateY = (h - activity.bitmapHeight) / 2f;
        activity.fitCanvasMatrix();
        for (int i = 0; i < activity.canvasLayout.getChildCount(); i++) {
            activity.canvasLayout.getChildAt(i).invalidate();
        }
    }
}
