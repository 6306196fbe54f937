/*
 * Keeps one Matrix as the view's image matrix. fit() resets it to a centred, whole-image fit
 * whenever the view is resized or a bitmap of a new size arrives. The scale detector's callback
 * and onTouchEvent both change that same matrix, and lastX/lastY carry the previous finger
 * position between move events. When a touch sequence ends or is cancelled, the optional listener
 * gets the final touch point and the matrix's translation.
 */
package com.solvalor.newpiceditorrepo.ui.beauty.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The body editor's photo view: fitted at first, then pinch-zoomed and panned through its image
 * matrix. A bitmap of the same size keeps the current matrix, so swapping in the original or the
 * working copy does not jump.
 */
public class ScaleImage extends AppCompatImageView {

    /**
     * Gets the view coordinates of the point where the finger lifted, plus the MTRANS_X and
     * MTRANS_Y values of the image matrix, which is where the bitmap's top-left corner now sits in
     * view pixels.
     */
    public interface OnScaleAndMoveListener {
        void onGestureEnded(float newX, float newY, float matrixX, float matrixY);
    }

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused at every gesture end instead of allocating a new
     * one.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private OnScaleAndMoveListener listener;
    /**
     * Size of the last non-null bitmap; while it is still 0 there is no image, and fit() does
     * nothing.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Previous touch position; each one-finger move pans by the difference from it.
     */
    private float lastX;
    private float lastY;

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView only uses setImageMatrix when the scale type is MATRIX, so every zoom and pan
        // below depends on this line.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place. Each
                // factor is relative to the previous callback, so the factors compound: 1.1 twice
                // gives 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnScaleAndMoveInterface(OnScaleAndMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Compared against the stored size before it is updated. A 1080x1440 bitmap replacing
        // another 1080x1440 keeps the zoom; any other size refits. With null, the stored size is
        // left as it was and nothing is refitted.
        boolean sameSize = bitmap != null && bitmap.getWidth() == bitmapWidth && bitmap.getHeight() == bitmapHeight;
        super.setImageBitmap(bitmap);
        if (!sameSize && bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size drops any zoom or pan and refits.
        fit();
    }

    private void fit() {
        // Before layout or before the first bitmap there is nothing to fit; the later call from
        // onSizeChanged or setImageBitmap does it.
        if (getWidth() == 0 || bitmapWidth == 0) {
            return;
        }
        // Example: a 1080x1920 view with no padding and a 2160x1440 bitmap gives min(0.5, 1.33) =
        // 0.5, so the image is 1080x720 and the translation is (0, 600).
        float scale = Math.min(getWidth() / (float) bitmapWidth, (getHeight() - getPaddingTop()) / (float) bitmapHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmapWidth * scale) / 2f, (getHeight() - getPaddingTop() - bitmapHeight * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single pointer and no pinch running, so a pinch does not also
                // drag the image; lastX/lastY are still updated on every move.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs for both UP and CANCEL, so the listener hears the end of every touch
                // sequence.
                if (listener != null) {
                    matrix.getValues(values);
                    listener.onGestureEnded(event.getX(), event.getY(), values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
                }
                break;
        }
        // Always consumes the event so that MOVE and UP keep arriving for this view.
        return true;
    }
}
