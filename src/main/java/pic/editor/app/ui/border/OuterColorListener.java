package pic.editor.app.ui.border;

import com.flask.colorpicker.OnColorSelectedListener;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Live selection in the outer colour picker; the colour is applied only on OK.
 */
public class OuterColorListener implements OnColorSelectedListener {
    public final BorderFragment fragment;

    public OuterColorListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorSelected(int selectedColor) {
    }
}
