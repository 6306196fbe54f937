// Stand-in for com.flask.colorpicker.OnColorSelectedListener of the QuadFlask colorpicker library
// (served only from JitPack, which cannot be reached here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
