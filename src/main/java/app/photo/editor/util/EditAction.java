package app.photo.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;

/**
 * Writes the given bitmap as PNG to the app's private file "temp", then reports whether that
 * worked on the main thread.
 */
public abstract class EditAction extends AsyncTask<Bitmap, Void, Boolean> {

    public final Activity activity;

    public EditAction(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSaved();

    public abstract void onSaveFailed();

    @Override
    public Boolean doInBackground(Bitmap... bitmaps) {
        try (FileOutputStream out = activity.openFileOutput("temp", Context.MODE_PRIVATE)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean saved) {
        if (saved) {
            onSaved();
        } else {
            onSaveFailed();
        }
    }
}
