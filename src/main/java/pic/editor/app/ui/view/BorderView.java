/*
 * Renders a photo inside a coloured frame and caches the framed bitmap. Each setter stores one
 * value and calls changed(), which drops the cache and redraws. getBitmapFinal rebuilds the cache
 * on demand at the photo's resolution. onDraw maps the photo's bounds through matrixRoot to find
 * its place on screen, then shrinks the larger framed image into that rectangle, so the whole
 * frame fits where the photo alone would be.
 */
package pic.editor.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows the photo framed by an outer border (width, colour, corner radius) around it and an inner
 * border (width, colour, opacity) over its edge. Widths and the radius are 0-100, in percent of a
 * quarter of the photo's shorter side; the opacity is 0-100.
 */
public class BorderView extends View {
    public final Bitmap bitmap;
    public Matrix matrixRoot = new Matrix();
    // -1: outer border, -2: inner border
    public int mode = -1;
    public int outerWidth, innerWidth, radius, innerOpacity = 100;
    public int outerColor = Color.RED, innerColor = Color.WHITE;
    private Bitmap framed;

    public BorderView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /**
     * Only redraws, since the cached frame does not depend on the matrix.
     */
    public void setMatrixRoot(Matrix matrix) {
        matrixRoot = matrix;
        invalidate();
    }

    /**
     * Only stores the mode; unlike the other setters it does not clear the cache or redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOuterWidth(int outerWidth) {
        this.outerWidth = outerWidth;
        changed();
    }

    public void setInnerWidth(int innerWidth) {
        this.innerWidth = innerWidth;
        changed();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        changed();
    }

    public void setInnerOpacity(int innerOpacity) {
        this.innerOpacity = innerOpacity;
        changed();
    }

    public void setOuterColor(int outerColor) {
        this.outerColor = outerColor;
        changed();
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        changed();
    }

    private void changed() {
        framed = null;
        invalidate();
    }

    /** The framed photo at the photo's own resolution, grown by the outer width on each side. */
    public Bitmap getBitmapFinal() {
        if (framed != null) return framed;
        // One unit is a four-hundredth of the shorter side, so 100 units are a quarter of it. For
        // an 800x600 photo the unit is 1.5, so an outerWidth of 20 gives a 30-pixel border and an
        // 860x660 result.
        float unit = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 400f;
        float outer = outerWidth * unit, inner = innerWidth * unit, corner = radius * unit;
        Bitmap out = Bitmap.createBitmap((int) (bitmap.getWidth() + 2 * outer), (int) (bitmap.getHeight() + 2 * outer), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Path clip = new Path();
        // The rounded clip cuts the corners of the whole image. With a thin border and a large
        // radius, the photo's own corners are cut too.
        clip.addRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), corner, corner, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawColor(outerColor);
        canvas.drawBitmap(bitmap, outer, outer, null);
        if (inner > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(inner);
            paint.setColor(innerColor);
            // Opacity 0-100 maps to alpha 0-255; after integer division, 50 gives 127.
            paint.setAlpha(innerOpacity * 255 / 100);
            // A stroke is centred on its path, so insetting it by half its width puts its outer
            // edge on the photo's edge and the whole border lies over the photo.
            canvas.drawRect(outer + inner / 2, outer + inner / 2, out.getWidth() - outer - inner / 2, out.getHeight() - outer - inner / 2, paint);
        }
        framed = out;
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap result = getBitmapFinal();
        RectF area = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrixRoot.mapRect(area);
        Matrix matrix = new Matrix();
        // Fitting with CENTER keeps the framed image's aspect ratio inside the photo's mapped
        // rectangle.
        matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()), area, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(result, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
