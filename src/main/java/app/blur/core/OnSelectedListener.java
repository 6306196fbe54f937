/*
 * Callback that receives one int index through its single method.
 */
package app.blur.core;

public interface OnSelectedListener {
    void onSelected(int index);
}
