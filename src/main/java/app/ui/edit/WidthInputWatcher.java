/*
 * Keeps the height field in step with the width field through the activity's aspectRatio, capping
 * width at the current bitmap's width. It mirrors HeightInputWatcher, sharing EditActivity's
 * widthEdited and heightEdited flags so text one watcher writes into the other field is not echoed
 * back.
 */
package app.ui.edit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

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
        String widthText = widthInput.getText().toString();
        if (!widthText.equals(""))
        {
            // the two flags keep the width and height watchers from updating each other in a loop
            if (!editActivity.heightEdited)
            {
                editActivity.widthEdited = true;
                // parseInt throws on text that is not a whole int; empty text was already skipped
                // above.
                value = Integer.parseInt(widthText);
                if (value > editActivity.currentBitmap.getWidth())
                {
                    value = editActivity.currentBitmap.getWidth();
                    // setText re-enters this watcher at once with the capped value.
                    widthInput.setText(value + "");
                    Toast.makeText(hostActivity, "Just decrease size of image ", Toast.LENGTH_SHORT).show();
                }
                // Height = width ÷ aspectRatio, truncated; e.g. 451 ÷ 1.5 = 300.67 gives 300.
                value = (int) (value / editActivity.aspectRatio);
                heightInput.setText(value + "");
            } else
            {
                // Reached only when heightEdited is true, so this clears it, consuming the one
                // change the height watcher caused.
                editActivity.heightEdited = !editActivity.heightEdited;
            }

        }
    }
}
