package common.utils;

/**
 * The project's shared static helpers.
 */
public class EditorUtils {
    /** Returns the bitmap turned by the given degrees (the launch "orientation"); 0 returns it as is. */
    public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Confirm dialog: the positive button runs the listener; the negative one only closes it. */
    public static void showConfirmDialog(android.app.Activity activity, String title, String message, String positive,
                          boolean cancelable, boolean showNegative, android.content.DialogInterface.OnClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        if (!android.text.TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!android.text.TextUtils.isEmpty(message)) {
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
    public static void hidePanel(android.view.View view) {
        view.setVisibility(android.view.View.GONE);
    }

    /** Matrix that fits the bitmap, centred, inside a width x height box. */
    public static android.graphics.Matrix fitCenterMatrix(android.graphics.Bitmap bitmap, int width, int height) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRectToRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new android.graphics.RectF(0, 0, width, height), android.graphics.Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /** True while the activity may still take a result (it is neither finishing nor destroyed). */
    public static boolean isActivityAlive(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when a network connection is up. */
    public static boolean isNetworkConnected(android.content.Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The file fileName in the app's own pictures folder (shared through the FileProvider). */
    public static java.io.File getPictureFile(String fileName, android.content.Context context, String unused1, String unused2) {
        java.io.File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new java.io.File(dir, fileName);
    }

    /** Uri another app may write to: a FileProvider content Uri from N on, else a file Uri. */
    public static android.net.Uri getProviderUri(android.content.Context context, java.io.File file, boolean unused) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return android.net.Uri.fromFile(file);
    }

    /** The saved creations in StoragePaths.rootDir/folderName: label = absolute path, createdDate = last modified. */
    public static java.util.List<app.ratio.RatioItem> listCreations(android.content.Context context, String folderName) {
        java.util.List<app.ratio.RatioItem> items = new java.util.ArrayList<>();
        java.io.File[] files = new java.io.File(app.photo.editor.util.StoragePaths.rootDir, folderName).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                if (file.isFile()) {
                    app.ratio.RatioItem item = new app.ratio.RatioItem("", file.getAbsolutePath(), 0);
                    item.createdDate = new java.util.Date(file.lastModified());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** Scale factor of a matrix (length of its transformed x axis). */
    public static float getMatrixScale(android.graphics.Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[android.graphics.Matrix.MSCALE_X], v[android.graphics.Matrix.MSKEW_Y]);
    }

    /** Longest side of an exported image: the screen's longest side, at most maxSize. */
    public static int getExportSize(android.content.Context context, int maxSize) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(maxSize, Math.max(dm.widthPixels, dm.heightPixels));
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void hideKeyboard(android.app.Activity activity) {
        if (activity == null) return;
        android.view.View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Tints a seek bar's track and thumb with the accent colour. */
    public static void tintSeekBar(android.app.Activity activity, android.widget.SeekBar seekBar) {
        int color = androidx.core.content.ContextCompat.getColor(activity, beauty.shop.live.face.camera.snappy.photos.live.filters.R.color.colorAccent);
        seekBar.getProgressDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    /** Crops the bitmap to the box around its non-transparent pixels (the bitmap itself if none). */
    public static android.graphics.Bitmap cropToContent(android.graphics.Bitmap bitmap) {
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
        return android.graphics.Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** Context of the shared toast {@link #toast}; the toast is made again when it changes. */
    public static java.lang.ref.WeakReference<?> toastContext;
    public static android.widget.Toast toast;

    /** Returns the bitmap rotated by degrees, or null when it cannot be made. */
    public static android.graphics.Bitmap tryRotateBitmap(android.graphics.Bitmap bitmap, int degrees) {
        if (bitmap == null) return null;
        if (degrees % 360 == 0) return bitmap;
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postRotate(degrees);
        try {
            return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Recycles the bitmap if there is one. */
    public static void recycleBitmap(android.graphics.Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Tints a seek bar's progress and thumb with colour resources. */
    public static void tintSeekBar(android.app.Activity activity, android.widget.SeekBar seekBar, int progressColor, int thumbColor) {
        seekBar.getProgressDrawable().setColorFilter(activity.getResources().getColor(progressColor), android.graphics.PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(activity.getResources().getColor(thumbColor), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /** Translation X of a matrix. */
    public static float getTranslateX(android.graphics.Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[android.graphics.Matrix.MTRANS_X];
    }

    /** Translation Y of a matrix. */
    public static float getTranslateY(android.graphics.Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[android.graphics.Matrix.MTRANS_Y];
    }

    /** Whether a file name is an image the app can load. */
    public static boolean isImageFile(String fileName) {
        String n = fileName.toLowerCase(java.util.Locale.ROOT);
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp");
    }
}
