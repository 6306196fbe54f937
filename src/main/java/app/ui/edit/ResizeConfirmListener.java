package app.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * On confirm, the current bitmap is replaced by a copy scaled to the typed size, and that copy is
 * pushed to history.
 */
public class ResizeConfirmListener implements DialogInterface.OnClickListener
{
    public final EditActivity editActivity;
    public final EditText widthInput;
    public final EditText heightInput;
    public final AlertDialog dialog;
    public ResizeConfirmListener(EditActivity editActivity, EditText widthInput, EditText heightInput, AlertDialog dialog)
    {
        this.editActivity = editActivity;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Both fields must hold integers above zero: parseInt throws on empty text, and
        // createScaledBitmap on a zero or negative size, and then the photo stays as it is. The
        // false argument turns off bilinear filtering.
        try {
            editActivity.currentBitmap = Bitmap.createScaledBitmap(editActivity.currentBitmap, Integer.parseInt(widthInput.getText().toString()), Integer.parseInt(heightInput.getText().toString()), false);
        } catch (IllegalArgumentException e) {
            Toast.makeText(editActivity, "Width and height must be above zero", Toast.LENGTH_SHORT).show();
            return;
        }

        editActivity.pushHistory(editActivity.currentBitmap);
        // This closes the dialog given to the constructor, not the one passed to onClick.
        this.dialog.dismiss();
    }
}
