package app.base;

/**
 * Presenter that holds its screen as {@code view}; the screen's base activity attaches it.
 */
public class MvpPresenter<V> {
    public V view;
}
