// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener of the QuadFlask colorpicker
// library (served only from JitPack).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
