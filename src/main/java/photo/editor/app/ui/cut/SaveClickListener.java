/*
 * Saves the finished cut-out as a PNG in the app's private file "temp", then closes the activity
 * with RESULT_OK and an empty intent.
 */
package photo.editor.app.ui.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.io.FileOutputStream;

/**
 * Writes the refined cut-out (the blurred one when the Blur tab was used) to the private file
 * "temp" and returns RESULT_OK.
 */
public class SaveClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public SaveClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The blurred result is used only when eraseBlur is set and blurView has produced one.
        // Otherwise the eraser's crop is used, and without an eraser view the plain croppedBitmap.
        Bitmap result = activity.eraseBlur && activity.blurView != null && activity.blurView.resultBitmap != null
                ? activity.blurView.resultBitmap
                : activity.eraseView != null ? activity.eraseView.getCropBitmap() : activity.croppedBitmap;
        try (FileOutputStream out = activity.openFileOutput("temp", Activity.MODE_PRIVATE)) {
            // PNG is lossless, so the quality 100 has no effect. try-with-resources closes the
            // file even when writing fails.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed write the activity stays open and no result is set.
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
