/*
 * Cancel button of the outer border's colour picker. It only dismisses the dialog, so the border
 * keeps the colour it already had.
 */
package pic.editor.app.ui.border;

import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Closes the outer colour picker and keeps the colour.
 */
public class OuterCancelListener implements DialogInterface.OnClickListener {
    public final BorderFragment fragment;

    public OuterCancelListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
