package app.beauty.callbacks;

import android.graphics.Bitmap;

/**
 * Receives a step file's pixels after an undo or redo load; bitmap is null when loading failed.
 */
public interface PreviewListener {
    void restoreStep(Bitmap bitmap, int step, int newPos);
}
