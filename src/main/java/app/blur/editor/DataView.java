package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * Common base of the sticker and text views: a view drawn through its own data matrix, which a
 * container can re-matrix and hand a frame to.
 */
public abstract class DataView extends View {

    public interface OnDecorateViewTouchUp {
        void onTouchUp(DataView view);
    }

    public OnDecorateViewTouchUp touchUpListener;
    public Bitmap frame;

    public DataView(Context context) {
        super(context);
    }

    public abstract LayerData getData();

    /** Containers place the view at its stored matrix followed by the photo's display matrix. */
    public void setMatrix(StoredMatrix matrix) {
        LayerData data = getData();
        if (data.storedMatrix != null && data.storedMatrix.invert(data.displayMatrix)) {
            data.displayMatrix.postConcat(matrix);
        }
        data.matrix.set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUp listener) {
        this.touchUpListener = listener;
    }

    /** Applies a frame bitmap, drawn over the view's content. */
    public void applyFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    public void notifyTouchUp(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchUpListener != null) {
            touchUpListener.onTouchUp(this);
        }
    }
}
