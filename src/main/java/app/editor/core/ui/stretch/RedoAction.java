package app.editor.core.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Steps the deform one stroke forward again on the GL thread, then updates the undo/redo masks.
 */
public class RedoAction implements Runnable {
    public final StretchActivity activity;

    public RedoAction(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deformFilter != null) {
            activity.deformFilter.redo();
            activity.runOnUiThread(() -> StretchActivity.updateUndoRedoMasks(activity));
        }
    }
}
