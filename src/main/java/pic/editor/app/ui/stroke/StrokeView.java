/*
 * Draws a bitmap with a solid outline around its non-transparent pixels. For each bitmap,
 * setBitmap computes once the approximate distance from every pixel to the nearest opaque pixel.
 * getFinalBitmap turns those distances into an outline of strokeWidth in colorFill, draws the
 * bitmap on top, and caches the result until the bitmap, width or colour changes. onDraw fits the
 * cached image, centred, into the view, which measures to widthScreen x heightScreen once both are
 * positive.
 */
package pic.editor.app.ui.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows the bitmap with a coloured outline of the given width around its opaque pixels, fitted
 * into widthScreen x heightScreen.
 */
public class StrokeView extends View {
    public Bitmap bitmap;
    public int widthScreen, heightScreen;
    public float strokeWidth;
    public int colorFill = Color.WHITE;
    // distance in pixels from each pixel to the nearest opaque one
    private float[] distance;
    private Bitmap finalBitmap;

    public StrokeView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, and the previous bitmap and distances stay.
        if (bitmap == null) return;
        this.bitmap = bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] d = new float[w * h];
        float diagonal = 1.4142135f;
        // Every pixel with alpha above 0 is a seed at distance 0; the others start at a large
        // value that means not yet reached.
        for (int i = 0; i < d.length; i++) d[i] = (pixels[i] >>> 24) > 0 ? 0 : Float.MAX_VALUE / 2;
        // two-pass chamfer distance transform
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                // The forward pass looks at neighbours it has already visited: left, above,
                // above-left and above-right. A straight step adds 1 and a diagonal step adds
                // about 1.414.
                if (x > 0) d[i] = Math.min(d[i], d[i - 1] + 1);
                if (y > 0) {
                    d[i] = Math.min(d[i], d[i - w] + 1);
                    if (x > 0) d[i] = Math.min(d[i], d[i - w - 1] + diagonal);
                    if (x < w - 1) d[i] = Math.min(d[i], d[i - w + 1] + diagonal);
                }
            }
        }
        // The backward pass starts at the bottom-right and looks at the right, below, below-right
        // and below-left neighbours, so distances also spread up and to the left. A pixel two
        // steps right of an opaque one ends at 2, and one diagonal step away ends at 1.414.
        for (int y = h - 1; y >= 0; y--) {
            for (int x = w - 1; x >= 0; x--) {
                int i = y * w + x;
                if (x < w - 1) d[i] = Math.min(d[i], d[i + 1] + 1);
                if (y < h - 1) {
                    d[i] = Math.min(d[i], d[i + w] + 1);
                    if (x < w - 1) d[i] = Math.min(d[i], d[i + w + 1] + diagonal);
                    if (x > 0) d[i] = Math.min(d[i], d[i + w - 1] + diagonal);
                }
            }
        }
        // With no opaque pixel every distance keeps its start value, so no outline is drawn.
        distance = d;
        changed();
    }

    /**
     * Changing the screen size only requests a new layout; the cached image stays valid.
     */
    public void setWidthScreen(int widthScreen) {
        this.widthScreen = widthScreen;
        requestLayout();
    }

    public void setHeightScreen(int heightScreen) {
        this.heightScreen = heightScreen;
        requestLayout();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        changed();
    }

    public void setColorFill(int colorFill) {
        this.colorFill = colorFill;
        changed();
    }

    /**
     * Drops the cached image so that the next draw rebuilds it.
     */
    private void changed() {
        finalBitmap = null;
        invalidate();
    }

    /** The bitmap over its outline, at the bitmap's size. */
    public Bitmap getFinalBitmap() {
        if (finalBitmap != null) return finalBitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] stroke = new int[w * h];
        // The stroke keeps colorFill's RGB and scales its alpha by the coverage.
        int rgb = colorFill & 0xFFFFFF, alpha = colorFill >>> 24;
        for (int i = 0; i < stroke.length; i++) {
            // full colour inside the width, a one-pixel soft edge outside it
            float cover = Math.max(0, Math.min(1, strokeWidth + 1 - distance[i]));
            // With strokeWidth 3 and a white fill, distance 2 gives cover 1 and alpha 255,
            // distance 3.5 gives 0.5 and alpha 127, and distance 4 or more gives nothing. Opaque
            // pixels get full colour too, hidden under the bitmap. A width of 0 or less leaves the
            // stroke empty.
            if (strokeWidth > 0 && cover > 0) stroke[i] = ((int) (cover * alpha) << 24) | rgb;
        }
        // createBitmap from a pixel array returns an immutable bitmap and a Canvas needs a mutable
        // one, hence the copy.
        Bitmap out = Bitmap.createBitmap(stroke, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        // The original is drawn over the outline at the same origin, so the result keeps the
        // bitmap's size.
        new Canvas(out).drawBitmap(bitmap, 0, 0, null);
        finalBitmap = out;
        return out;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to override the measure specs.
        if (widthScreen > 0 && heightScreen > 0) setMeasuredDimension(widthScreen, heightScreen);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap result = getFinalBitmap();
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and centres the image, leaving empty bands when the view's
        // shape differs.
        matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(result, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
