/*
 * Turns raw touch events into a rotation angle for a listener. When a second pointer goes down,
 * the angle of the line between the first two pointers is recorded as the start. Each later move
 * with two or more pointers sets angle to the start minus the current line angle and reports it.
 * Any pointer lifting, or a cancel, stops reporting until a second pointer is down again.
 */
package com.photo.editor.feature.sticker.view;

import android.view.MotionEvent;

/**
 * Two-finger rotation: angle is the turn in degrees of the line between the first two pointers
 * since the second one went down (counter-clockwise on screen is positive).
 */
public class RotateGestureDetector {

    public interface RotateListener {
        void onRotate(RotateGestureDetector detector);
    }

    public final RotateListener listener;
    public float angle;
    public float startAngle;
    public boolean active;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second pointer starts a gesture; a third pointer going
                // down leaves the start angle unchanged.
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0.0F;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    // With a start of 30 degrees and a current line at 10 degrees, angle is 20.
                    // The value is not wrapped: atan2 gives -180 to 180, so angle can range from
                    // -360 to 360.
                    angle = startAngle - lineAngle(event);
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any pointer ends the gesture, even if two others are still down.
                active = false;
                break;
            default:
                break;
        }
        // Always returns true so the caller keeps receiving the rest of the gesture.
        return true;
    }

    public static float lineAngle(MotionEvent event) {
        // Uses pointers 0 and 1 only, so the event must carry at least two pointers.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
