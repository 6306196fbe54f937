/*
 * Fits its text to the space inside its padding by binary-searching a text size. setTextSize
 * records the requested size as the upper bound, while text, size and view-size changes only mark
 * the view as needing a refit. onLayout runs resizeText when the layout changed or a refit is
 * pending. resizeText tests candidate sizes on a copy of the view's paint with StaticLayout and
 * applies the result through the superclass, so fitting never moves the upper bound, then notifies
 * the listener.
 */
package com.solvalor.newpiceditorrepo.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text until it fits the view, never above the size last set, and
 * tells its listener after each fit.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public interface OnTextResizeListener {
        void onTextResize();
    }

    private OnTextResizeListener mTextResizeListener;
    private float maxTextSize;
    private final float minTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The upper bound starts at the size from XML or the theme; the lower bound is 8sp
        // converted to pixels.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    public void setmTextResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so maxTextSize is kept in pixels whatever unit the caller
        // used.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        needsResize = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsResize = true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            // The available area excludes compound padding, which is the padding plus any compound
            // drawables.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    /** Largest size in [min, max] whose wrapped text fits width x height. */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // With empty text, an unmeasured view or a zero maximum, the size is left alone and no
        // callback is sent.
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        // Works on a copy so trying sizes doesn't change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        // If the minimum is above the maximum, low starts at the maximum so the range isn't
        // inverted.
        float low = Math.min(minTextSize, maxTextSize), high = maxTextSize;
        // The search stops once the range is within half a pixel; from 8 to 40 px, the width of 32
        // halves to 0.5 after 6 steps.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(text, paint, mid, width, height)) low = mid; else high = mid;
        }
        // high may never have been tested, as when it is still the initial maximum, so it is
        // checked once more; otherwise low is used, and if nothing fits, that is the minimum even
        // though it overflows.
        float size = fits(text, paint, high, width, height) ? high : low;
        // Calling super keeps maxTextSize at the requested value and leaves needsResize clear,
        // which the overridden setTextSize would reset and so refit at every layout.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        needsResize = false;
        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize();
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(true).build();
        if (layout.getHeight() > height) return false;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Beyond the total height, each non-empty line must also fit the width.
            if (layout.getLineEnd(i) > layout.getLineStart(i) && layout.getLineWidth(i) > width) return false;
        }
        return true;
    }
}
