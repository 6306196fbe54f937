/*
 * Touches become strokes in the bitmap's own pixel space through the inverse of the sticker's
 * matrix. Each stroke is redrawn from a snapshot taken at finger-down into one working bitmap,
 * which onDraw shows over the sticker through that same matrix. At finger-up the result is frozen
 * as an immutable step. Undo and redo only move the boundary between applied and undone steps,
 * then rebuild the working bitmap from the last applied step or from the untouched original. Size,
 * hardness and mode are read again for every segment, so a change applies to the next segment
 * drawn.
 */
package app.sticker.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Eraser laid over a sticker: strokes erase (mode 2) or draw back the original (mode 3) on a copy
 * of the sticker's bitmap; in zoom mode (4, or setZoomMode) a drag moves the sticker instead.
 * Every stroke is one history step: undoList holds the steps applied, redoList every step made.
 */
public class StickerEraserView extends View {

    public interface EraserListener {
    }

    public interface OnUndoRedoStageChangeListener {
    }

    /**
     * The sticker whose matrix places this view's drawing; zoom-mode drags move it.
     */
    public final StickerView sticker;
    /**
     * Read from the sticker once, at construction, and never drawn on: it is the state when no
     * step is applied and the source that mode 3 paints back from.
     */
    public final Bitmap original;
    /**
     * The mutable working bitmap that strokes draw into and onDraw shows.
     */
    public Bitmap bitmap;
    /**
     * The snapshot taken at finger-down. Null means no stroke is in progress, and move and up
     * events then draw nothing.
     */
    public Bitmap strokeStart;
    /**
     * undoList always equals the first undoList.size() entries of redoList. Example: strokes A and
     * B give [A,B] in both lists; undo leaves undoList at [A]; a new stroke C then trims redoList
     * to [A] and appends to both, giving [A,C].
     */
    public List<Bitmap> undoList = new ArrayList<>();
    public List<Bitmap> redoList = new ArrayList<>();
    /**
     * Only 3 restores; applyStroke erases for every other value.
     */
    public int mode = 2;
    public boolean zoomMode;
    /**
     * Stroke width in view pixels; it is converted to bitmap pixels for each segment.
     */
    public int sizeEraser = 50;
    /**
     * Softness grows as this falls: applyStroke blurs the stroke edge by width*(100-hardness)/200.
     */
    public int hardness = 50;
    public int bitmapAlpha = 255;
    public OnUndoRedoStageChangeListener undoRedoListener;
    public Path path = new Path();
    /**
     * Previous touch position, used only in zoom mode.
     */
    private float lastX, lastY;

    public StickerEraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        this.original = sticker.getSavedStickerBitmap();
        // A mutable ARGB_8888 copy, because new Canvas(bitmap) needs a mutable bitmap and strokes
        // must not change the sticker's own bitmap.
        this.bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        invalidate();
    }

    public void setUndoRedoStageChangeListener(OnUndoRedoStageChangeListener listener) {
        undoRedoListener = listener;
    }

    public void setZoomMode(boolean zoom) {
        zoomMode = zoom;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Mode 4 turns drag-to-move on and any other mode turns it off, overriding an earlier
        // setZoomMode.
        zoomMode = mode == 4;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            // Removing the last applied step is enough: redoList still holds it, so redo can add
            // it back.
            undoList.remove(undoList.size() - 1);
            // Clearing strokeStart first stops a stroke in progress from drawing over the restored
            // state.
            updatePaths();
            updateBitmap();
            invalidate();
        }
    }

    public void redo() {
        // The undone steps are the entries of redoList past undoList.size(); the next one to
        // re-apply sits at index undoList.size().
        if (undoList.size() < redoList.size()) {
            undoList.add(redoList.get(undoList.size()));
            updatePaths();
            updateBitmap();
            invalidate();
        }
    }

    /** Drops the stroke in progress. */
    public void updatePaths() {
        path.reset();
        strokeStart = null;
    }

    /** Makes the bitmap the last applied step, or the original when none is applied. */
    public void updateBitmap() {
        // Stored steps are immutable, so the working bitmap is always a fresh mutable copy.
        Bitmap state = undoList.isEmpty() ? original : undoList.get(undoList.size() - 1);
        bitmap = state.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(bitmapAlpha);
        // Drawn through the sticker's matrix so the edited pixels line up with the sticker below;
        // bitmapAlpha changes only this preview.
        canvas.drawBitmap(bitmap, sticker.getStickerData().matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (zoomMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Moves the sticker itself, so the sticker and this overlay both redraw.
                sticker.getStickerData().matrix.postTranslate(x - lastX, y - lastY);
                sticker.invalidate();
                invalidate();
            }
            // Stored on every event, touch-down included, so the first move's delta is measured
            // from the touch-down point.
            lastX = x;
            lastY = y;
            return true;
        }
        // The inverse matrix maps the touch from view coordinates into the bitmap's pixel space,
        // where the path is built.
        Matrix inverse = new Matrix();
        sticker.getStickerData().matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeStart = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                path.reset();
                path.moveTo(p[0], p[1]);
                // Gives the path a tiny length, so a tap without movement still leaves a round
                // dot.
                path.lineTo(p[0] + 0.1F, p[1]);
                // mapRadius turns the view-space size into bitmap pixels: with the sticker scaled
                // 2x, sizeEraser 50 becomes a 25-pixel stroke.
                applyStroke(inverse.mapRadius(sizeEraser));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokeStart != null) {
                    path.lineTo(p[0], p[1]);
                    applyStroke(inverse.mapRadius(sizeEraser));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (strokeStart != null) {
                    // The step is frozen as an immutable copy. Undone steps are dropped from
                    // redoList first, so redo cannot bring back a branch that this stroke
                    // replaced.
                    Bitmap step = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    while (redoList.size() > undoList.size()) {
                        redoList.remove(redoList.size() - 1);
                    }
                    undoList.add(step);
                    redoList.add(step);
                    strokeStart = null;
                }
                return true;
            default:
                return true;
        }
    }

    /** Redraws the stroke so far over the bitmap as it was when the stroke began. */
    private void applyStroke(float width) {
        // Starting again from the snapshot draws the whole path as one shape, so overlapping
        // segments of a soft or restoring stroke do not build up.
        bitmap = strokeStart.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1.0F, width));
        // Example: width 40 and hardness 50 give 40*50/200 = 10. Hardness 100 gives 0, and any
        // softness of 0.5 or less gets no mask filter.
        float soft = width * (100 - hardness) / 200.0F;
        if (soft > 0.5F) {
            paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        if (mode == 3) {
            // Both bitmaps have the original's size, so the shader samples the original at the
            // same coordinates, and SRC puts those pixels back under the stroke.
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // DST_OUT removes the destination's alpha wherever the stroke paints.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        new Canvas(bitmap).drawPath(path, paint);
        invalidate();
    }
}
