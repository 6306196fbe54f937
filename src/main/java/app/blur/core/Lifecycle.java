package app.blur.core;

/**
 * Paired start and stop hooks for a lifecycle-bound object.
 */
public interface Lifecycle {
    void onStart();
    void onStop();
}
