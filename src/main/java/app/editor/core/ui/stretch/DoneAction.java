/*
 * Takes the rendered bitmap, saves it as a PNG to the app-private file temp, then switches to the
 * UI thread. On success the activity returns RESULT_OK and finishes; if the bitmap is null or the
 * write fails, it hides the progress indicator and shows the done button again so the user can
 * retry.
 */
package app.editor.core.ui.stretch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

import org.wysaid.view.ImageGLSurfaceView;

import java.io.FileOutputStream;

/**
 * Receives the deformed image on the GL thread, writes it to the private file "temp" and returns
 * RESULT_OK, which EditActivity reads for request 999.
 */
public class DoneAction implements ImageGLSurfaceView.QueryResultBitmapCallback {
    public final StretchActivity activity;

    public DoneAction(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void get(Bitmap bmp) {
        boolean saved = false;
        if (bmp != null) {
            // MODE_PRIVATE overwrites any earlier temp file, and try-with-resources closes the
            // stream on both success and failure.
            try (FileOutputStream out = activity.openFileOutput("temp", Activity.MODE_PRIVATE)) {
                saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local because the lambda can capture only effectively final values.
        final boolean ok = saved;
        activity.runOnUiThread(() -> {
            if (ok) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.saveProgress.setVisibility(View.INVISIBLE);
                activity.doneButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
