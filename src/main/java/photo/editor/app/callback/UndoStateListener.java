package photo.editor.app.callback;

/**
 * Told by the eraser whether a step back (undo) or forward (redo, reported as setLoading) exists.
 */
public interface UndoStateListener {
    void setLoading(boolean redoEnabled);

    void setUndoEnabled(boolean undoEnabled);
}
