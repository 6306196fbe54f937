/*
 * Keeps one whole-number progress value within MIN..MAX. xOf maps a value to an x position, and
 * onTouchEvent does the reverse, turning a touch x back into a value. onDraw uses xOf for the grey
 * full track, the coloured segment from 0 to progress, and the thumb. A touch calls the listener
 * once at start, on each changed value and at stop, while setProgress only redraws and never calls
 * the listener.
 */
package com.solvalor.newpiceditorrepo.ui.beauty.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar whose zero sits in the middle: whole values from -50 to +50, the track filled from
 * the centre to the thumb.
 */
public class StartPointSeekBar extends View {

    public interface SeekBarTrackingListener {
        void onProgressChanged(StartPointSeekBar bar, long value);

        void onTrackingStart(StartPointSeekBar bar);

        void onTrackingStop(StartPointSeekBar bar);
    }

    /**
     * With MAX, 101 possible values, 0 being the centre.
     */
    public static final int MIN = -50;
    public static final int MAX = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the thumb is drawn in the middle.
     */
    private long progress;
    private SeekBarTrackingListener listener;

    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The height also sets the end padding, the stroke width and the thumb radius, so it has a
        // 24dp floor.
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setOnSeekBarChangeListener(SeekBarTrackingListener listener) {
        this.listener = listener;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        // Rounds first and then clamps: 12.5 becomes 13 and 80 becomes 50. The listener is not
        // told.
        progress = Math.max(MIN, Math.min(MAX, Math.round(value)));
        invalidate();
    }

    private float xOf(long value) {
        float pad = getHeight() / 2f;
        // Insets each end by half the height so the thumb (radius 0.8 of half the height) fits.
        // Width 600 and height 40: pad 20, usable 560, value 0 maps to 300 and -50 maps to 20.
        return pad + (getWidth() - 2 * pad) * (value - MIN) / (float) (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(cy / 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(MIN), cy, xOf(MAX), cy, paint);
        paint.setColor(isEnabled() ? Color.rgb(255, 64, 129) : Color.GRAY);
        // Drawn from the centre, so a negative value fills to the left.
        canvas.drawLine(xOf(0), cy, xOf(progress), cy, paint);
        canvas.drawCircle(xOf(progress), cy, cy * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled the touch is not consumed, and no value or listener call happens.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTrackingStart(this);
        }
        float pad = getHeight() / 2f;
        // Inverse of xOf: with width 600 and height 40, x = 440 gives 420*100/560 = 75, so the
        // value is 25. The 1f floor keeps the division finite when the view is no wider than it is
        // tall.
        long value = MIN + Math.round((event.getX() - pad) * (MAX - MIN) / Math.max(1f, getWidth() - 2 * pad));
        value = Math.max(MIN, Math.min(MAX, value));
        // Only a real change notifies the listener, so a tap exactly on the thumb sends start and
        // stop with no change in between.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value);
            }
        }
        // Stop comes after any final value change carried by the same UP event.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onTrackingStop(this);
        }
        return true;
    }
}
