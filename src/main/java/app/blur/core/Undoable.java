package app.blur.core;

/**
 * Undo and redo of a brush canvas's history.
 */
public interface Undoable {
    void undo();
    void redo();
}
