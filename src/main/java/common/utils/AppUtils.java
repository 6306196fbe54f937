package common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;

import app.beauty.callbacks.PreviewListener;

import java.io.InputStream;

/**
 * Step files of the body tools.
 */
public class AppUtils {

    /**
     * Reads the private file fileName and hands its pixels (or null) to the listener, moving from
     * step fromStep to toStep.
     */
    public static void loadStepBitmap(int fromStep, int toStep, String fileName, PreviewListener listener, SlimBodyActivity activity) {
        Bitmap bitmap = null;
        try (InputStream in = activity.openFileInput(fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        listener.restoreStep(bitmap, fromStep, toStep);
    }
}
