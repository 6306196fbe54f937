package d.v;

/**
 * The project's shared static helpers, under the obfuscated name its callers use.
 */
public class z {
    /** Returns the bitmap turned by the given degrees (the launch "orientation"); 0 returns it as is. */
    public static android.graphics.Bitmap B1(android.graphics.Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Confirm dialog: the positive button runs the listener; the negative one only closes it. */
    public static void E1(android.app.Activity activity, String title, String message, String positive,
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
    public static void H1(android.view.View view) {
        view.setVisibility(android.view.View.GONE);
    }

    /** Matrix that fits the bitmap, centred, inside a width x height box. */
    public static android.graphics.Matrix e0(android.graphics.Bitmap bitmap, int width, int height) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRectToRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new android.graphics.RectF(0, 0, width, height), android.graphics.Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /** True while the activity may still take a result (it is neither finishing nor destroyed). */
    public static boolean q(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Ads are not shown in this build. */
    public static boolean F0() {
        return false;
    }
}
