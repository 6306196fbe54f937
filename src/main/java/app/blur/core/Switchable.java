package app.blur.core;

/**
 * Visibility and loading state are set independently through two boolean setters.
 */
public interface Switchable {
    void setVisible(boolean visible);
    void setLoading(boolean loading);
}
