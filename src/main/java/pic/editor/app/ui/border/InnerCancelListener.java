/*
 * Cancel button of the inner border's colour picker. It only dismisses the dialog, so the border
 * keeps the colour it already had.
 */
package pic.editor.app.ui.border;

import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Closes the inner colour picker and keeps the colour.
 */
public class InnerCancelListener implements DialogInterface.OnClickListener {
    public final BorderFragment fragment;

    public InnerCancelListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
