/*
 * An image view in matrix scale mode that rebuilds its image matrix on every draw. The frame is
 * the largest rectangle of targetAspectRatio (width over height) that fits in the view, centred.
 * The drawable is scaled to fit inside that frame, centred, keeping its own proportions. A ratio
 * of 0 or less uses the whole view as the frame.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image fitted and centred in a frame of the target aspect ratio. The editor's preview
 * switches its rotate gesture off, so it takes no touches.
 */
public class GestureCropImageView extends ImageView {

    private float targetAspectRatio;
    private boolean rotateEnabled = true;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // Only asks for a new layout; the matrix itself is rebuilt in onDraw.
        requestLayout();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the flag without acting on the event. True claims the touch stream; false leaves
        // it to the parent and the views behind.
        return rotateEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Skipped with no drawable or before layout (zero size), when there is no frame to fit
        // into.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            setImageMatrix(fitMatrix(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        }
        super.onDraw(canvas);
    }

    private Matrix fitMatrix(int imageWidth, int imageHeight) {
        float frameWidth = getWidth();
        float frameHeight = getHeight();
        if (targetAspectRatio > 0) {
            // A 1000x800 view with ratio 1 has 1.25 > 1, so the frame becomes 800x800 at left 100.
            // With ratio 2, 1.25 < 2, so it becomes 1000x500 at top 150.
            if (frameWidth / frameHeight > targetAspectRatio) {
                frameWidth = frameHeight * targetAspectRatio;
            } else {
                frameHeight = frameWidth / targetAspectRatio;
            }
        }
        float left = (getWidth() - frameWidth) / 2f;
        float top = (getHeight() - frameHeight) / 2f;
        Matrix matrix = new Matrix();
        // CENTER keeps the image's proportions. A 400x200 image in an 800x800 frame is scaled by 2
        // to 800x400 and centred vertically in the frame.
        matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                new RectF(left, top, left + frameWidth, top + frameHeight), Matrix.ScaleToFit.CENTER);
        return matrix;
    }
}
