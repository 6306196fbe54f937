package app.photo.editor.base;

/**
 * The view side of a screen, handed to its presenter. Screens add their own methods.
 */
public interface ActivityCallback {
}
