/*
 * Callback that receives an item count through its single method.
 */
package app.blur.core;

public interface OnPageChangedListener {
    void onPageChanged(int itemCount);
}
