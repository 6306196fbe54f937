/*
 * OK button of the inner border's colour picker. It passes the picked colour to the fragment's
 * bitmapView as the inner colour and ignores the other colours offered.
 */
package pic.editor.app.ui.border;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Applies the picked colour to the inner border.
 */
public class InnerOkListener implements ColorPickerClickListener {
    public final BorderFragment fragment;

    public InnerOkListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        fragment.bitmapView.setInnerColor(selectedColor);
    }
}
