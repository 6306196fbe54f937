package common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;

import app.beauty.callbacks.PreviewListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Step files of the body tools.
 */
public class AppUtils {

    /** "IEND", the type of the chunk that ends every PNG file. */
    private static final int PNG_END = 0x49454E44;

    /**
     * Reads the private file fileName and hands its pixels (or null) to the listener, moving from
     * step fromStep to toStep. The tools write a step file on a worker thread, so a file that is
     * not yet whole is waited for, up to two seconds.
     */
    public static void loadStepBitmap(int fromStep, int toStep, String fileName, PreviewListener listener, SlimBodyActivity activity) {
        File file = activity.getFileStreamPath(fileName);
        Bitmap bitmap = null;
        try {
            for (int i = 0; i < 100 && !isWholePng(file); i++) {
                Thread.sleep(20);
            }
            try (InputStream in = activity.openFileInput(fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception ignored) {
        }
        listener.restoreStep(bitmap, fromStep, toStep);
    }

    /** A PNG is whole once its last chunk, IEND (length, type, CRC), has been written. */
    private static boolean isWholePng(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 12) return false;
            in.seek(in.length() - 8);
            return in.readInt() == PNG_END;
        } catch (Exception e) {
            return false;
        }
    }
}
