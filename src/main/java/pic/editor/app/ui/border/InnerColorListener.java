package pic.editor.app.ui.border;

import com.flask.colorpicker.OnColorSelectedListener;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Live selection in the inner colour picker; the colour is applied only on OK.
 */
public class InnerColorListener implements OnColorSelectedListener {
    public final BorderFragment fragment;

    public InnerColorListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorSelected(int selectedColor) {
    }
}
