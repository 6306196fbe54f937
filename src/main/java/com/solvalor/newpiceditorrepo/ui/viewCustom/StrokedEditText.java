/*
 * An edit text that draws its text twice in each frame. The first pass is an outline in
 * strokeColor and strokeWidth; the second fills the glyphs in the real text colour on top, so only
 * the part of the stroke outside the glyphs stays visible. Each setter stores its value and
 * redraws.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text input that draws an outline of its own colour and width under the text.
 */
public class StrokedEditText extends AppCompatEditText {
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 1;
    /**
     * True only inside onDraw, where each setTextColor call would otherwise schedule another draw
     * through invalidate.
     */
    private boolean drawing;

    public StrokedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getColorText() {
        return getCurrentTextColor();
    }

    @Override
    public void invalidate() {
        // Swapping colours while drawing must not schedule another draw.
        if (!drawing) super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The real colour is saved first because the setTextColor call below replaces it for the
        // outline pass.
        int textColor = getCurrentTextColor();
        drawing = true;
        setTextColor(strokeColor);
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        super.onDraw(canvas);
        // Restores the real colour and the fill style for the second pass, so readers after the
        // draw see the real text colour again.
        setTextColor(textColor);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        drawing = false;
    }
}
