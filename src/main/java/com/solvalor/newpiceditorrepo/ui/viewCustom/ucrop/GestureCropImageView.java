package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows the image fitted and centred in a frame of the target aspect ratio. Rotating by two-finger
 * gesture can be switched off.
 */
public class GestureCropImageView extends ImageView {

    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private float rotation;
    private float lastAngle = Float.NaN;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        requestLayout();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (!rotateEnabled || event.getPointerCount() < 2) {
            lastAngle = Float.NaN;
            return rotateEnabled;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastAngle)) {
            rotation += angle - lastAngle;
            invalidate();
        }
        lastAngle = angle;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            setImageMatrix(fitMatrix(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        }
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    private Matrix fitMatrix(int imageWidth, int imageHeight) {
        float frameWidth = getWidth();
        float frameHeight = getHeight();
        if (targetAspectRatio > 0) {
            if (frameWidth / frameHeight > targetAspectRatio) {
                frameWidth = frameHeight * targetAspectRatio;
            } else {
                frameHeight = frameWidth / targetAspectRatio;
            }
        }
        float left = (getWidth() - frameWidth) / 2f;
        float top = (getHeight() - frameHeight) / 2f;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                new RectF(left, top, left + frameWidth, top + frameHeight), Matrix.ScaleToFit.CENTER);
        return matrix;
    }
}
