/*
 * A view that draws only a 3 px white outline. The outline is the largest rectangle of
 * targetAspectRatio that fits in the view, centred; a ratio of 0 or less outlines the whole view.
 * It repeats GestureCropImageView's frame computation, so the two frames match when both views
 * have the same size and ratio.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Outlines the crop frame of the target aspect ratio, centred in the view.
 */
public class OverlayView extends View {

    private float targetAspectRatio;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // In a 1080x1920 view with ratio 1, 0.5625 < 1, so the height becomes 1080 and top is 420.
        if (targetAspectRatio > 0) {
            if (width / height > targetAspectRatio) {
                width = height * targetAspectRatio;
            } else {
                height = width / targetAspectRatio;
            }
        }
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        canvas.drawRect(left, top, left + width, top + height, framePaint);
    }
}
