/*
 * Stand-in for the CGE GL image library (org.wysaid gpuimage-plus, CGENativeLibrary), computing on
 * the CPU with android.graphics instead of OpenGL and native code. It holds only what the app
 * calls: the texture loader callback, and filterImage_MultipleEffects for the "@adjust" and
 * "@blend" rules its effects use.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class CGENativeLibrary {

    /** Gives the library a texture by the name a rule uses; loadImageOK is told once it is used. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    static LoadImageCallback loadImageCallback;
    static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /**
     * Applies the rules of config in order to a copy of bmp and mixes the result over bmp at
     * intensity (0..1). Rules: "@adjust brightness|contrast|saturation v" (brightness -1..1,
     * contrast and saturation 1 = unchanged) and "@blend mix|multiply|screen|overlay|softlight
     * texture opacity%" (the texture is stretched over the image).
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        Bitmap result = bmp.copy(Bitmap.Config.ARGB_8888, true);
        for (String rule : config.split("@")) {
            String[] args = rule.trim().split("\\s+");
            if (args[0].equals("adjust")) {
                float value = Float.parseFloat(args[2]);
                ColorMatrix matrix = new ColorMatrix();
                if (args[1].equals("saturation")) {
                    matrix.setSaturation(value);
                } else {
                    float scale = args[1].equals("contrast") ? value : 1F;
                    float offset = args[1].equals("contrast") ? 128F * (1F - value) : 255F * value;
                    matrix.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
                            0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
                }
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                Bitmap next = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(next).drawBitmap(result, 0, 0, paint);
                result = next;
            } else if (args[0].equals("blend") && loadImageCallback != null) {
                Bitmap texture = loadImageCallback.loadImage(args[2], callbackArg);
                if (texture == null) {
                    continue;
                }
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAlpha(Math.round(2.55F * Float.parseFloat(args[3])));
                paint.setBlendMode(blendMode(args[1]));
                new Canvas(result).drawBitmap(texture, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
                loadImageCallback.loadImageOK(texture, callbackArg);
            }
        }
        if (intensity >= 1F) {
            return result;
        }
        Bitmap mixed = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAlpha(Math.round(255F * Math.max(0F, intensity)));
        new Canvas(mixed).drawBitmap(result, 0, 0, paint);
        return mixed;
    }

    static BlendMode blendMode(String name) {
        switch (name) {
            case "multiply":
                return BlendMode.MULTIPLY;
            case "screen":
                return BlendMode.SCREEN;
            case "overlay":
                return BlendMode.OVERLAY;
            case "softlight":
                return BlendMode.SOFT_LIGHT;
            default:
                return BlendMode.SRC_OVER;
        }
    }
}
