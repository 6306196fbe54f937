package app.ui.edit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the width field in step with the typed height using aspectRatio. The height can only go
 * down to the bitmap's own height or below.
 */
public class HeightInputWatcher implements TextWatcher
{
    public final EditActivity editActivity;
    public final EditText heightInput;
    public final Activity hostActivity;
    public final EditText widthInput;
    public HeightInputWatcher(EditActivity editActivity, EditText heightInput, Activity hostActivity, EditText widthInput)
    {
        this.editActivity = editActivity;
        this.heightInput = heightInput;
        this.hostActivity = hostActivity;
        this.widthInput = widthInput;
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
        int newWidth;
        String newHeight = heightInput.getText().toString();
        // Empty text is ignored. Any other text must be a decimal integer, or parseInt throws.
        if (!newHeight.equals(""))
        {
            // the two flags keep the width and height watchers from updating each other in a loop
            if (!editActivity.widthEdited)
            {
                // heightEdited is set before the width text changes. The width watcher then sees
                // it, only clears the flag and does not recompute the height.
                editActivity.heightEdited = true;
                newWidth = Integer.parseInt(newHeight);
                // A larger height is clamped to the bitmap height and written back. Writing it
                // back runs this watcher again with the clamped value.
                if (newWidth > editActivity.currentBitmap.getHeight())
                {
                    newWidth = editActivity.currentBitmap.getHeight();
                    heightInput.setText(newWidth + "");
                    Toast.makeText(hostActivity, "Just decrease size of image ", Toast.LENGTH_SHORT).show();
                }
                // width = height * aspectRatio, truncated. For example, 500 with a ratio of 1.6
                // gives 800.
                newWidth = (int) (newWidth * editActivity.aspectRatio);
                widthInput.setText(newWidth + "");
            } else
            {
                // This runs when the width watcher set the value. It clears the flag so the next
                // typed height is computed again.
                editActivity.widthEdited = !editActivity.widthEdited;

            }

        }
    }
}
