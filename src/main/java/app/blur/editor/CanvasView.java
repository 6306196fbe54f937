/*
 * Draws one bitmap through its own copy of a matrix. Touches can be switched off so that gestures
 * fall through to views underneath.
 */
package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap through a matrix, under the layers a tool draws on top.
 */
public class CanvasView extends View {
    private Bitmap srcBitmap;
    private Matrix matrix = new Matrix();
    private boolean touchEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CanvasView(Context context, Bitmap bitmap) {
        super(context);
        srcBitmap = bitmap;
    }

    public void setMatrixRoot(Matrix matrix) {
        // The matrix is copied, so later changes to the caller's matrix do not move this view;
        // getCanvasMatrix returns this copy itself.
        this.matrix = new Matrix(matrix);
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return matrix;
    }

    public void setBitmapOrigin(Bitmap bitmap) {
        srcBitmap = bitmap;
        invalidate();
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled, false is returned so the touch is not consumed.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A null or recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            canvas.drawBitmap(srcBitmap, matrix, paint);
        }
    }
}
