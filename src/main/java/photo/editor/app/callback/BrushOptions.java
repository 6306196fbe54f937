package photo.editor.app.callback;

/**
 * A brush settings panel of the cut screen.
 */
public interface BrushOptions {
}
