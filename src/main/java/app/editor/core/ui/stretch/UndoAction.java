package app.editor.core.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Steps the deform one stroke back on the GL thread, then updates the undo/redo masks.
 */
public class UndoAction implements Runnable {
    public final StretchActivity activity;

    public UndoAction(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deformFilter != null) {
            activity.deformFilter.undo();
            activity.runOnUiThread(() -> StretchActivity.updateUndoRedoMasks(activity));
        }
    }
}
