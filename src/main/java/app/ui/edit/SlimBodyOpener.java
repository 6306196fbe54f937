/*
 * Save callback for EditActivity: on success it starts SlimBodyActivity on the saved temp file,
 * and on success or failure it hides the loading dialog.
 */
package app.ui.edit;

import android.content.Intent;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.photo.editor.util.EditAction;

/**
 * Opens SlimBodyActivity for the current image path once it is saved. If saving fails,
 * the loading dialog is shown.
 */
public class SlimBodyOpener extends EditAction
{
    public final EditActivity editActivity;
    public SlimBodyOpener(EditActivity editActivity, AppCompatActivity activity)
    {
        super(activity);
        this.editActivity = editActivity;
    }

    @Override
    public void onSaved()
    {
        editActivity.hideLoadingDialog();
        Intent newIntent = new Intent(editActivity, SlimBodyActivity.class);
        // imagePath is reset to the "temp" file in the app's files directory and sent as the
        // "path" extra.
        editActivity.imagePath = editActivity.getFilesDir() + "/temp";
        newIntent.putExtra("path", editActivity.imagePath);
        // The "ShowAds" extra is present only when showAds is true.
        if(editActivity.showAds)
            newIntent.putExtra("ShowAds",true);
        editActivity.startActivityForResult(newIntent, 88);
        // Must follow the start call to replace its default transition with a fade.
        editActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }
    @Override
    public void onSaveFailed()
    {
        editActivity.hideLoadingDialog();
    }
}
