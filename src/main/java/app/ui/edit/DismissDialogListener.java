/*
 * Dialog button listener that closes the AlertDialog supplied at construction.
 */
package app.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener
{

    public final EditActivity editActivity;
    public final AlertDialog dialog;
    public DismissDialogListener(EditActivity activity, AlertDialog dialog)
    {
        this.editActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Closes the stored dialog, not the one passed in, whichever button was pressed.
        this.dialog.dismiss();
    }
}
