/*
 * Lets the user trace an outline around a subject on the photo, then draws a motion trail of that
 * subject. Touch points are mapped into photo pixels; on release with three or more points the
 * outline is closed and getCroppedBitmap records the crop's top-left. Once setCroppedBitmap
 * supplies the cut-out, onDraw places it at that top-left with fading copies trailing to its left,
 * and showDemo hides them to show the plain photo.
 */
package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion tool canvas: a dashed outline is drawn around the subject; once the refined cut-out is
 * set, it is drawn with a trail of fading copies behind it. Holding the demo button shows the
 * plain photo.
 */
public class MotionDrawView extends View {
    public interface Callback {
    }

    public Bitmap originalBitmap, cutBitmap;
    /**
     * Outline in photo pixels, truncated to whole pixels.
     */
    public List<Point> pointList = new ArrayList<>();
    public Paint linePaint;
    public PathEffect dashPathEffect = new DashPathEffect(new float[]{10, 6}, 0);
    public float strokeWidth = 4;
    public int lineColor = Color.WHITE;
    public boolean isClosed, isDrawing, isSaving, hasCroppedBitmap, isFirstPoint = true, showDemo;
    public Matrix drawMatrix = new Matrix();
    private int boundLeft, boundTop, imageCount = 5;
    private final Callback callback;

    public MotionDrawView(Context context, Bitmap bitmap, Callback callback) {
        super(context);
        originalBitmap = bitmap;
        this.callback = callback;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix = matrix;
        invalidate();
    }

    public List<Point> getPointsList() {
        return pointList;
    }

    /**
     * A copy, unlike getPointsList, which returns the live list.
     */
    public ArrayList<Point> getListPoint() {
        return new ArrayList<>(pointList);
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        cutBitmap = bitmap;
        hasCroppedBitmap = bitmap != null;
        invalidate();
    }

    private Path outline() {
        Path path = new Path();
        for (int i = 0; i < pointList.size(); i++) {
            if (i == 0) path.moveTo(pointList.get(i).x, pointList.get(i).y);
            else path.lineTo(pointList.get(i).x, pointList.get(i).y);
        }
        path.close();
        return path;
    }

    /** The photo inside the outline, cropped to the outline's bounds (transparent outside it). */
    public Bitmap getCroppedBitmap() {
        Region region = new Region();
        // Clipping to the photo keeps the bounds and the crop inside it.
        region.setPath(outline(), new Region(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()));
        Rect r = region.getBounds();
        boundLeft = r.left;
        boundTop = r.top;
        // At least 1 by 1, since a bitmap cannot be empty.
        Bitmap out = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.translate(-r.left, -r.top);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The filled outline is the mask and SRC_IN then keeps the photo only where the mask is;
        // the translate puts the bounds' top-left at 0, 0.
        c.drawPath(outline(), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(originalBitmap, 0, 0, p);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While closed, touches are not handled.
        if (isClosed) return false;
        Matrix inverse = new Matrix();
        drawMatrix.invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down clears the old outline and falls through to add its own point as the first
                // one.
                pointList.clear();
                isDrawing = true;
            case MotionEvent.ACTION_MOVE:
                pointList.add(new Point((int) pt[0], (int) pt[1]));
                isFirstPoint = false;
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                // Fewer than three points enclose no area, so the trace is discarded.
                if (pointList.size() >= 3) {
                    isClosed = true;
                    getCroppedBitmap();
                } else {
                    pointList.clear();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        if (hasCroppedBitmap && !showDemo) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Copies step left by 15 percent of the cut-out width. With imageCount 5 they are
            // drawn farthest first at alpha 42, 85, 127 and 170, so nearer copies cover farther
            // ones, then the cut-out itself at full opacity.
            float step = cutBitmap.getWidth() * 0.15f;
            for (int i = imageCount - 1; i >= 1; i--) {
                paint.setAlpha(255 * (imageCount - i) / (imageCount + 1));
                canvas.drawBitmap(cutBitmap, boundLeft - i * step, boundTop, paint);
            }
            canvas.drawBitmap(cutBitmap, boundLeft, boundTop, null);
        }
        // The dashed outline shows only until the cut-out is set, and not while saving or showing
        // the demo.
        if (!isSaving && !showDemo && !hasCroppedBitmap && pointList.size() > 1) {
            canvas.drawPath(isClosed ? outline() : openOutline(), linePaint);
        }
        canvas.restore();
    }

    private Path openOutline() {
        Path path = new Path();
        path.moveTo(pointList.get(0).x, pointList.get(0).y);
        // The loop repeats the first point, adding a zero-length first segment.
        for (Point p : pointList) path.lineTo(p.x, p.y);
        return path;
    }
}
