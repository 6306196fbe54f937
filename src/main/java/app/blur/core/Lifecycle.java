package app.blur.core;

/**
 * Undo and redo of a brush canvas's history.
 */
public interface Lifecycle {
    void undo();
    void redo();
}
