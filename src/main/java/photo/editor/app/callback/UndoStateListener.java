package photo.editor.app.callback;

/**
 * Told by the eraser whether a step back (undo) or forward (redo) exists.
 */
public interface UndoStateListener {
    void setRedoEnabled(boolean redoEnabled);

    void setUndoEnabled(boolean undoEnabled);
}
