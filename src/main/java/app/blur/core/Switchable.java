package app.blur.core;

/**
 * Whether undo and redo can step, set independently through two boolean setters.
 */
public interface Switchable {
    void setUndoEnabled(boolean enabled);
    void setRedoEnabled(boolean enabled);
}
