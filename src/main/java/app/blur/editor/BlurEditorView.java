/*
 * Lasso cut-out view. Touches are mapped through the inverse of the display matrix into bitmap
 * pixels and collected as points. When the finger lifts, the points become a closed path, cut()
 * masks originalBitmap with it, and the listener gets the path and then the result. After the path
 * closes, or while in blur state, touches are no longer consumed. setPath, setStateBlur and
 * setBlurRadius each redo the cut from the unchanged original.
 */
package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.ArrayList;

/**
 * Lasso canvas: the finger draws an outline over the image; lifting it closes the outline and
 * reports the path (in bitmap pixels) and the image cut out along it (bitmap-sized, transparent
 * outside). In blur state it shows the cut-out with its edge feathered by the blur radius.
 */
public class BlurEditorView extends View {
    public interface BlurEditorListener {
        void onCropFinished(Bitmap bitmap);

        void onPathChanged(Path path);

        void onCropBitmapChanged(Bitmap bitmap);
    }

    /**
     * originalBitmap is the only source cut() reads; displayBitmap is what onDraw shows;
     * resultBitmap and cacheBitmap hold the latest cut.
     */
    public Bitmap originalBitmap, displayBitmap, resultBitmap, bitmap, cacheBitmap;
    public ArrayList<PointF> points = new ArrayList<>();
    public boolean pathClosed;
    public int blurRadius;
    private Path path = new Path();
    private Matrix matrix;
    private boolean stateBlur;
    private final BlurEditorListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurEditorView(Context context, Bitmap bitmap, BlurEditorListener listener) {
        super(context);
        this.originalBitmap = this.displayBitmap = this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    public void setupMatrix(Matrix m) {
        matrix = m;
        invalidate();
    }

    /**
     * Until setupMatrix supplies a matrix, the shared CutActivity matrix is used. Drawing and
     * touch mapping use the same matrix, so points and pixels line up.
     */
    private Matrix matrix() {
        return matrix != null ? matrix : CutActivity.canvasMatrix;
    }

    public Path getPath() {
        return pathClosed ? path : null;
    }

    public void setPath(Path p) {
        path = new Path(p);
        pathClosed = true;
        cut();
    }

    public void setStateBlur(boolean blur) {
        stateBlur = blur;
        cut();
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        cut();
    }

    public void resetPath() {
        path = new Path();
    }

    public void resetCanvas() {
        displayBitmap = originalBitmap;
        cacheBitmap = null;
    }

    /** The source cut along the path; in blur state the cut edge fades over blurRadius pixels. */
    private void cut() {
        if (!pathClosed) return;
        Bitmap out = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius check matters because BlurMaskFilter rejects a radius of 0 or less.
        if (stateBlur && blurRadius > 0) p.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // The filled path becomes an alpha mask. SRC_IN then keeps the original's pixels only
        // where the mask has alpha, so a feathered edge gives partly transparent pixels.
        c.drawPath(path, p);
        p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(originalBitmap, 0, 0, p);
        resultBitmap = cacheBitmap = displayBitmap = out;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture pass to views below.
        if (pathClosed || stateBlur) return false;
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through to ACTION_MOVE, so the first point is kept after the list
            // is cleared.
            case MotionEvent.ACTION_DOWN:
                points.clear();
            case MotionEvent.ACTION_MOVE:
                points.add(new PointF(pt[0], pt[1]));
                break;
            case MotionEvent.ACTION_UP:
                // Fewer than three points enclose no area, so the stroke is dropped and nothing is
                // reported.
                if (points.size() < 3) {
                    points.clear();
                    break;
                }
                path = new Path();
                path.moveTo(points.get(0).x, points.get(0).y);
                for (PointF p : points) path.lineTo(p.x, p.y);
                path.close();
                pathClosed = true;
                cut();
                listener.onPathChanged(path);
                listener.onCropBitmapChanged(resultBitmap);
                listener.onCropFinished(resultBitmap);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix());
        if (displayBitmap != null) canvas.drawBitmap(displayBitmap, 0, 0, null);
        // The width is divided by the matrix scale so the line stays about 3 screen pixels wide:
        // at scale 2 it is 1.5 bitmap pixels. The 0.01 floor avoids dividing by zero.
        linePaint.setStrokeWidth(3f / Math.max(0.01f, matrix().mapRadius(1f)));
        if (pathClosed) {
            canvas.drawPath(path, linePaint);
        } else {
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, linePaint);
            }
        }
        canvas.restore();
    }
}
