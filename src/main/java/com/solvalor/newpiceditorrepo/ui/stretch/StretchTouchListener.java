/*
 * Turns touch gestures on the GL image view into deform strokes. Each move hands the view's
 * runStroke a MoveAction holding the current and previous viewport-relative points. That action
 * applies forward, bloat or restore according to toolMode and marks the stroke as changed. On
 * release a StrokeEndAction queued on the GL thread pushes one undo step if any move ran, and a
 * delayed call refreshes the undo and redo masks.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.MotionEvent;
import android.view.View;

import org.wysaid.texUtils.TextureRenderer;

public class StretchTouchListener implements View.OnTouchListener {
    public final StretchActivity activity;
    /**
     * True once a move in the current stroke has been applied; it decides whether the stroke ends
     * with an undo step.
     */
    public boolean strokeChanged;
    /**
     * Previous touch position relative to the viewport, used as the start of the next forward
     * segment.
     */
    public float lastX;
    public float lastY;

    public StretchTouchListener(StretchActivity activity) {
        this.activity = activity;
        strokeChanged = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for mode 3 lets the view decline the gesture, so it receives no further
        // events from it.
        if (activity.deformFilter == null || activity.toolMode == 3) {
            return false;
        }

        final TextureRenderer.Viewport viewport = activity.imageView.getRenderViewport();
        final float viewportWidth = viewport.width;
        final float viewportHeight = viewport.height;
        // Subtracting the viewport origin makes coordinates relative to the drawn image, which
        // aspect-fit display may offset inside the view.
        float x = event.getX() - viewport.x;
        float y = event.getY() - viewport.y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The delay gives the queued StrokeEndAction time to push its step before canUndo
                // and canRedo are read. It runs after the queued moves, so it sees whether any ran.
                activity.imageView.postDelayed(() -> StretchActivity.updateUndoRedoMasks(activity), 200);
                activity.imageView.queueEvent(new StrokeEndAction());
                return true;
            case MotionEvent.ACTION_DOWN:
                activity.touchStarted = true;
                lastX = x;
                lastY = y;
                if (!activity.deformFilter.canUndo())
                    activity.deformFilter.pushDeformStep(); // push unchanged step as the first undo step
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The bar is reset to 0 with its listener detached, so this reset does not run
                // SeekBarChangeHandler.
                if (activity.strengthSeekBar.getProgress() != 0) {
                    activity.strengthSeekBar.setOnSeekBarChangeListener(null);
                    activity.strengthSeekBar.setProgress(0);
                    activity.strengthSeekBar.setOnSeekBarChangeListener(activity.seekBarListener);
                }
                // The previous point is copied into the action before lastX and lastY move on, so
                // each segment keeps its own start.
                activity.imageView.runStroke(true, new MoveAction(x, y, viewportWidth, viewportHeight, lastX, lastY));
                lastX = x;
                lastY = y;
                return true;
            }
        }

        return true;
    }

    private class MoveAction implements Runnable {

        private final float mCurX;
        private final float mCurY;
        private final float mImageWidth;
        private final float mImageHeight;
        private final float mLastX;
        private final float mLastY;

        public MoveAction(float x, float y, float imageWidth, float imageHeight, float lastX, float lastY) {
            mCurX = x;
            mCurY = y;
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;
            mLastX = lastX;
            mLastY = lastY;
        }

        @Override
        public void run() {
            // Points are normalised to 0..1 with y flipped: in a 400 by 600 viewport, 200, 150
            // becomes 0.5, 0.75; forwardStrength 75 enters as 0.75 and bloatStrength 0.46 as 0.92.
            if (activity.toolMode == 1) {
                //forward
                activity.deformFilter.runForward(mCurX / mImageWidth, 1.0f - mCurY / mImageHeight, mLastX / mImageWidth, 1.0f - mLastY / mImageHeight, activity.forwardStrength / 100f);
            } else if (activity.toolMode == 2) {
                //bloat
                activity.deformFilter.runBloat(mCurX / mImageWidth, 1.0f - mCurY / mImageHeight, 2.0f * activity.bloatStrength);
            } else if (activity.toolMode == 4) {
                //restore
                activity.deformFilter.runUndo(mCurX / mImageWidth, 1.0f - mCurY / mImageHeight, 0.15f);
            }

            // Marks the stroke, so StrokeEndAction pushes one undo step for the whole gesture
            // rather than one per move.
            strokeChanged = true;
            activity.pendingUpdate = true;
        }
    }

    private class StrokeEndAction implements Runnable {
        @Override
        public void run() {
            // A tap without movement leaves the flag false, so no empty step is pushed; the flag
            // is then cleared for the next stroke.
            if (strokeChanged) {
                activity.deformFilter.pushDeformStep();
            }
            strokeChanged = false;
        }
    }


}
