package common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.photo.editor.util.StoragePaths;
import app.ratio.RatioItem;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The project's shared static helpers.
 */
public class EditorUtils {
    /** Returns the bitmap turned by the given degrees (the launch "orientation"); 0 returns it as is. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Confirm dialog: the positive button runs the listener; the negative one only closes it. */
    public static void showConfirmDialog(Activity activity, String title, String message, String positive,
            boolean cancelable, boolean showNegative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, listener);
        if (showNegative) {
            builder.setNegativeButton("Cancel", null);
        }
        builder.show();
    }

    /** Hides a panel (the counterpart of the zoom-in that shows it). */
    public static void hidePanel(View view) {
        view.setVisibility(View.GONE);
    }

    /** Matrix that fits the bitmap, centred, inside a width x height box. */
    public static Matrix fitCenterMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /** True while the activity may still take a result (it is neither finishing nor destroyed). */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when a network connection is up. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The file fileName in the app's own pictures folder (shared through the FileProvider). */
    public static File getPictureFile(String fileName, Context context, String unused1, String unused2) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Uri another app may write to: a FileProvider content Uri from N on, else a file Uri. */
    public static Uri getProviderUri(Context context, File file, boolean unused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /** The saved creations in StoragePaths.rootDir/folderName: path = absolute path, createdDate = last modified. */
    public static List<RatioItem> listCreations(Context context, String folderName) {
        List<RatioItem> items = new ArrayList<>();
        File[] files = new File(StoragePaths.rootDir, folderName).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    RatioItem item = new RatioItem("", file.getAbsolutePath(), 0);
                    item.createdDate = new Date(file.lastModified());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** Scale factor of a matrix (length of its transformed x axis). */
    public static float getMatrixScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Longest side of an exported image: the screen's longest side, at most maxSize. */
    public static int getExportSize(Context context, int maxSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(maxSize, Math.max(dm.widthPixels, dm.heightPixels));
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Tints a seek bar's track and thumb with the accent colour. */
    public static void tintSeekBar(Activity activity, SeekBar seekBar) {
        int color = ContextCompat.getColor(activity, R.color.colorAccent);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** Crops the bitmap to the box around its non-transparent pixels (the bitmap itself if none). */
    public static Bitmap cropToContent(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** Context of the shared toast {@link #toast}; the toast is made again when it changes. */
    public static WeakReference<?> toastContext;
    public static Toast toast;

    /** Returns the bitmap rotated by degrees, or null when it cannot be made. */
    public static Bitmap tryRotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) return null;
        if (degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Recycles the bitmap if there is one. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Tints a seek bar's progress and thumb with colour resources. */
    public static void tintSeekBar(Activity activity, SeekBar seekBar, int progressColor, int thumbColor) {
        seekBar.getProgressDrawable().setColorFilter(activity.getResources().getColor(progressColor), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(activity.getResources().getColor(thumbColor), PorterDuff.Mode.SRC_IN);
    }

    /** Translation X of a matrix. */
    public static float getTranslateX(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    /** Translation Y of a matrix. */
    public static float getTranslateY(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MTRANS_Y];
    }

    /** Whether a file name is an image the app can load. */
    public static boolean isImageFile(String fileName) {
        String n = fileName.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp");
    }
}
