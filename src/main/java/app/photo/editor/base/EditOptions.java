package app.photo.editor.base;

/**
 * The presenter side of a screen. Screens add their own methods.
 */
public interface EditOptions {
}
