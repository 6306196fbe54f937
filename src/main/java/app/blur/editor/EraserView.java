/*
 * Edits a copy of a sticker's bitmap with a round brush: in erase mode strokes clear pixels, in
 * restore mode they paint the sticker's original pixels back. Erasing and restoring each keep a
 * working bitmap and a history list with an index at the current snapshot; setRestore copies the
 * current result into the other mode, and undo and redo move that index. Each stroke redraws its
 * whole path from a snapshot taken at finger-down, and finger-up appends the result to history. In
 * zoom mode touches only pan and pinch an extra zoom applied after the base matrix.
 */
package app.blur.editor;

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

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.ArrayList;
import java.util.List;

import app.sticker.overlay.StickerView;
import photo.editor.app.callback.UndoStateListener;

/**
 * Erase / restore brush over a cut-out. Erase strokes clear pixels; restore strokes paint the
 * sticker's own pixels back. Each mode keeps its own bitmap and history; switching mode carries
 * the current result over. In zoom mode one finger pans and two fingers zoom.
 */
public class EraserView extends View {
    public interface OnEraserChangeListener {
        void onEraserChanged();
    }

    /**
     * bitmap holds the sticker's pixels as given and is the source for restore strokes;
     * drawingBitmap is the working bitmap as it was at finger-down; cacheBitmap is whatever onDraw
     * last drew.
     */
    public Bitmap bitmap, cacheBitmap, eraseBitmap, restoreBitmap, drawingBitmap;
    public List<Bitmap> eraseHistory = new ArrayList<>(), restoreHistory = new ArrayList<>();
    /**
     * Position of the current snapshot in each history; entries after it are redo steps until a
     * new stroke or mode switch drops them.
     */
    public int eraseIndex, restoreIndex;
    public Path drawingPath;
    public boolean zoomMode, restoreMode;
    public View undoMask, redoMask;
    private Path path;
    private Matrix matrix;
    private final Matrix zoom = new Matrix();
    private int strokeWidth = 25, blurRadius = 100;
    private OnEraserChangeListener eraserChangeListener;
    private UndoStateListener undoStateListener;
    private float lastX, lastY, lastSpan;

    public EraserView(Context context, StickerView sticker, Path path) {
        this(context, sticker);
        this.path = path;
    }

    public EraserView(Context context, StickerView sticker) {
        super(context);
        // The erase history starts with one snapshot at index 0, so there is nothing to undo;
        // restore has no bitmap or history until setRestore(true).
        bitmap = sticker.bitmap;
        eraseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraseHistory.add(eraseBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void setupMatrix(Matrix m) {
        matrix = m;
        invalidate();
    }

    private Matrix viewMatrix() {
        // Base matrix, or CutActivity.canvasMatrix while none has been set, followed by the pinch
        // zoom in screen space.
        Matrix m = new Matrix(matrix != null ? matrix : CutActivity.canvasMatrix);
        m.postConcat(zoom);
        return m;
    }

    public Path getPath() {
        return path;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public float getSize() {
        return strokeWidth;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setOnEraserChange(OnEraserChangeListener listener) {
        eraserChangeListener = listener;
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        undoStateListener = listener;
        updateUndoRedo();
    }

    public View.OnClickListener getOnUndoClickListener() {
        return v -> undo();
    }

    private Bitmap current() {
        return restoreMode ? restoreBitmap : eraseBitmap;
    }

    public Bitmap getCropBitmap() {
        return current().copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Switches between erasing (false) and restoring (true); the result so far is kept. */
    public void setRestore(boolean restore) {
        // Example: erase history 3 long at index 2, first switch to restore: the restore history
        // gets the erase result as its only entry, at index 0. Switching back appends the restore
        // result to the erase history, now 4 long at index 3, so undo there returns to the last
        // erase state.
        if (restore == restoreMode) return;
        Bitmap now = current();
        List<Bitmap> history = restore ? restoreHistory : eraseHistory;
        int index = restore ? restoreIndex : eraseIndex;
        while (history.size() > index + 1) history.remove(history.size() - 1);
        history.add(now.copy(Bitmap.Config.ARGB_8888, true));
        if (restore) {
            restoreIndex = history.size() - 1;
            restoreBitmap = now.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            eraseIndex = history.size() - 1;
            eraseBitmap = now.copy(Bitmap.Config.ARGB_8888, true);
        }
        restoreMode = restore;
        updateUndoRedo();
    }

    public void undo() {
        step(-1);
    }

    public void redo() {
        step(1);
    }

    private void step(int delta) {
        List<Bitmap> history = restoreMode ? restoreHistory : eraseHistory;
        // Clamped to the list, so undo at 0 and redo at the end reload the same snapshot. A copy
        // is loaded so later strokes never change the stored snapshot.
        int index = Math.max(0, Math.min(history.size() - 1, (restoreMode ? restoreIndex : eraseIndex) + delta));
        if (history.isEmpty()) return;
        Bitmap b = history.get(index).copy(Bitmap.Config.ARGB_8888, true);
        if (restoreMode) {
            restoreIndex = index;
            restoreBitmap = b;
        } else {
            eraseIndex = index;
            eraseBitmap = b;
        }
        // Dropping the stroke in progress makes its remaining move and up events ignored.
        drawingPath = null;
        drawingBitmap = null;
        updateUndoRedo();
        invalidate();
    }

    /** Masks cover Undo / Redo while there is nothing to step to; the listener is told the same. */
    public void updateUndoRedo() {
        int size = (restoreMode ? restoreHistory : eraseHistory).size();
        int index = restoreMode ? restoreIndex : eraseIndex;
        // A GONE mask means that button is usable.
        boolean canUndo = index > 0, canRedo = index < size - 1;
        if (undoMask != null) undoMask.setVisibility(canUndo ? View.GONE : View.VISIBLE);
        if (redoMask != null) redoMask.setVisibility(canRedo ? View.GONE : View.VISIBLE);
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(canUndo);
            undoStateListener.setRedoEnabled(canRedo);
        }
    }

    private void drawStroke() {
        // Canvas needs a mutable bitmap, so an immutable working bitmap is replaced by a copy
        // first.
        if (!current().isMutable()) {
            if (restoreMode) restoreBitmap = restoreBitmap.copy(Bitmap.Config.ARGB_8888, true);
            else eraseBitmap = eraseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap target = current();
        Canvas c = new Canvas(target);
        // The target is cleared and rebuilt from the finger-down snapshot and the whole path drawn
        // once, so overlapping parts of one stroke do not add up.
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        c.drawBitmap(drawingBitmap, 0, 0, null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Width in bitmap pixels: strokeWidth is screen pixels divided by the view scale, e.g. 25
        // at scale 2.5 gives 10; the floor avoids dividing by zero.
        p.setStrokeWidth(strokeWidth / Math.max(0.01f, viewMatrix().mapRadius(1f)));
        // blurRadius 100 gives no softening and 0 gives half the width; width 10 at blurRadius 60
        // gives 2.
        float blur = (100 - blurRadius) * p.getStrokeWidth() / 200f;
        if (blur > 0) p.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        if (restoreMode) {
            // Restore paints the original bitmap's pixels at their own positions; erase uses
            // DST_OUT to clear them.
            p.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        c.drawPath(drawingPath, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomMode) return zoom(event);
        Matrix inverse = new Matrix();
        viewMatrix().invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawingBitmap = current().copy(Bitmap.Config.ARGB_8888, true);
                drawingPath = new Path();
                drawingPath.moveTo(pt[0], pt[1]);
                // A tiny segment so a tap without movement still leaves a round dot.
                drawingPath.lineTo(pt[0] + 0.1f, pt[1]);
                drawStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingPath == null) return true;
                drawingPath.lineTo(pt[0], pt[1]);
                drawStroke();
                break;
            case MotionEvent.ACTION_UP:
                if (drawingPath == null) return true;
                List<Bitmap> history = restoreMode ? restoreHistory : eraseHistory;
                int index = restoreMode ? restoreIndex : eraseIndex;
                while (history.size() > index + 1) history.remove(history.size() - 1);
                history.add(current().copy(Bitmap.Config.ARGB_8888, true));
                if (restoreMode) restoreIndex = history.size() - 1;
                else eraseIndex = history.size() - 1;
                drawingPath = null;
                drawingBitmap = null;
                updateUndoRedo();
                if (eraserChangeListener != null) eraserChangeListener.onEraserChanged();
                break;
        }
        invalidate();
        return true;
    }

    private boolean zoom(MotionEvent e) {
        // One finger: its position; two or more: the midpoint of and distance between the first
        // two.
        float x = e.getX(), y = e.getY(), span = 0;
        if (e.getPointerCount() > 1) {
            x = (e.getX(0) + e.getX(1)) / 2;
            y = (e.getY(0) + e.getY(1)) / 2;
            span = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            zoom.postTranslate(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) zoom.postScale(span / lastSpan, span / lastSpan, x, y);
            invalidate();
        }
        // Every event records the reference point, so a move applies only the change since the
        // last event; a zero lastSpan skips scaling on the first two-finger move.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cacheBitmap = current();
        canvas.save();
        canvas.concat(viewMatrix());
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        canvas.restore();
    }
}
