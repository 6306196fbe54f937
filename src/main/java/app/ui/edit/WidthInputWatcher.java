package app.ui.edit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the height field in step with the typed width using aspectRatio. The width can only go
 * down to the bitmap's own width or below.
 */
public class WidthInputWatcher implements TextWatcher
{
    public final EditActivity editActivity;
    public final EditText widthInput;
    public final Activity hostActivity;
    public final EditText heightInput;
    public WidthInputWatcher(EditActivity editActivity, EditText widthInput, Activity hostActivity, EditText heightInput)
    {
        this.editActivity = editActivity;
        this.widthInput = widthInput;
        this.hostActivity = hostActivity;
        this.heightInput = heightInput;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int newHeight;
        String newWidth = widthInput.getText().toString();
        // Empty text is ignored. Any other text must be a decimal integer, or parseInt throws.
        if (!newWidth.equals(""))
        {
            // the two flags keep the width and height watchers from updating each other in a loop
            if (!editActivity.heightEdited)
            {
                // widthEdited is set before the height text changes. The height watcher then sees
                // it, only clears the flag and does not recompute the width.
                editActivity.widthEdited = true;
                newHeight = Integer.parseInt(newWidth);
                // A larger width is clamped to the bitmap width and written back. Writing it back
                // runs this watcher again with the clamped value.
                if (newHeight > editActivity.currentBitmap.getWidth())
                {
                    newHeight = editActivity.currentBitmap.getWidth();
                    widthInput.setText(newHeight + "");
                    Toast.makeText(hostActivity, "Just decrease size of image ", Toast.LENGTH_SHORT).show();
                }
                // height = width / aspectRatio, truncated. For example, 800 with a ratio of 1.6
                // gives 500.
                newHeight = (int) (newHeight / editActivity.aspectRatio);
                heightInput.setText(newHeight + "");
            } else
            {
                // This runs when the height watcher set the value. It clears the flag so the next
                // typed width is computed again.
                editActivity.heightEdited = !editActivity.heightEdited;
            }

        }
    }
}
