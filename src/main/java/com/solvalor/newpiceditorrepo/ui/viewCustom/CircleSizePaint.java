/*
 * A view that draws nothing until setShow(true), then draws a disc centred in the view, size px
 * across, with a white 2 px ring around it. Each setter stores its value and invalidates, so the
 * next draw uses it.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser while its bar is dragged: a circle of the eraser's size whose solid core
 * grows with the hardness and fades to the edge.
 */
public class CircleSizePaint extends View {
    private boolean show;
    private int size = 64;
    private int hardness = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(2);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        // The radius is half of size but at least 1, because RadialGradient needs a positive
        // radius. The centre is the view's centre, whatever the view's size.
        float r = Math.max(1f, size / 2f), cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stops are red from 0 to hardness/100, then a fade to transparent at 1. The cap of
        // 0.99 keeps the middle stop below the last. Hardness 100 gives stops 0, 0.99, 1, a thin
        // fade at the rim; hardness 0 gives 0, 0, 1, a fade all the way from the centre.
        paint.setShader(new RadialGradient(cx, cy, r, new int[]{Color.RED, Color.RED, Color.TRANSPARENT},
                new float[]{0f, Math.min(0.99f, hardness / 100f), 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, paint);
        // The ring is drawn after the fill, so it marks the full size even where the fill has
        // faded out.
        canvas.drawCircle(cx, cy, r, ring);
    }
}
