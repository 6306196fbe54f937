/*
 * Keeps the width field in step with the height field through the activity's aspectRatio, capping
 * height at the current bitmap's height. It pairs with WidthInputWatcher through EditActivity's
 * widthEdited and heightEdited flags, so text one watcher writes into the other field is not
 * echoed back.
 */
package app.ui.edit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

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
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int value;
        String heightText = heightInput.getText().toString();
        if (!heightText.equals(""))
        {
            // the two flags keep the width and height watchers from updating each other in a loop
            if (!editActivity.widthEdited)
            {
                editActivity.heightEdited = true;
                // parseInt throws on text that is not a whole int; empty text was already skipped
                // above.
                value = Integer.parseInt(heightText);
                if (value > editActivity.currentBitmap.getHeight())
                {
                    value = editActivity.currentBitmap.getHeight();
                    // setText re-enters this watcher at once with the capped value.
                    heightInput.setText(value + "");
                    Toast.makeText(hostActivity, "Just decrease size of image ", Toast.LENGTH_SHORT).show();
                }
                // Width = height × aspectRatio, truncated; e.g. 300 × 1.5 gives 450.
                value = (int) (value * editActivity.aspectRatio);
                widthInput.setText(value + "");
            } else
            {
                // Reached only when widthEdited is true, so this clears it, consuming the one
                // change the width watcher caused.
                editActivity.widthEdited = !editActivity.widthEdited;

            }

        }
    }
}
