/*
 * A sticker keeps a chain of bitmaps: the source, a recoloured one set from outside, and the
 * displayed one, which is the recoloured bitmap box-blurred by blurRadius. All geometry lives in
 * stickerData.matrix: drawing, hit tests, corner and centre positions, and every gesture read or
 * change that one matrix in place, while the rotation, translation and mirror fields keep running
 * totals beside it. A touch-down picks a touch mode from the handle or body under the finger, and
 * move events keep applying that mode until the gesture ends. Selection changes and handle actions
 * go out through listener fields, each of which may be null.
 */
package app.sticker.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.photo.editor.feature.sticker.view.StickerData;
import com.photo.editor.feature.sticker.view.TextStickerSelectListener;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import app.blur.editor.DataView;

/**
 * A bitmap sticker drawn through its matrix. While selected it shows a frame, a delete handle
 * (top left), a copy handle (top right) and a scale/rotate handle (bottom right); it is moved
 * by dragging and scaled and rotated with two fingers or the handle.
 */
public class StickerView extends DataView {

    public interface StickerViewListener {
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        void onStickerUnselected(StickerView stickerView);

        void onStickerSelected(StickerView stickerView);
    }

    public interface OnStickerDeselectListener {
        void onStickerDeselected(StickerView sticker);
    }

    /** Un-recoloured source; colour, blur and erasing start from it. */
    public Bitmap sourceBitmap;
    /**
     * The recoloured version of sourceBitmap; it equals sourceBitmap until setColorBitmap is
     * called.
     */
    public Bitmap colorBitmap;
    /**
     * What is drawn, hit-tested and read by the eraser: colorBitmap blurred by blurRadius.
     */
    public Bitmap bitmap;
    /**
     * Any icon may be null; drawHandle then draws an outlined circle in its place.
     */
    public Bitmap copyIcon, deleteIcon, zoomIcon;
    public String name, path;
    /**
     * Its matrix maps bitmap pixels to view coordinates; offsetX and offsetY shift only the drawn
     * bitmap.
     */
    public StickerData stickerData = new StickerData();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean selected;
    /**
     * The frame, the handles and their hit tests need both selected and showControls.
     */
    public boolean showControls = true;
    /** False while an eraser works on the sticker: touches are then ignored. */
    public boolean editable = true;
    public boolean isOverlay;
    /** While set, dragging skews the sticker instead of moving it. */
    public boolean skewMode;
    /**
     * Running totals: rotation sums every rotate and gesture turn in degrees; the translate fields
     * sum plain drags only, not skews or scaling.
     */
    public float rotation, translateX, translateY;
    /**
     * Toggled between 0 and 1 by each negative-scale flip, so flip(-1, 1) twice leaves mirrorX at
     * 0.
     */
    public int mirrorX, mirrorY;
    /**
     * Kept within 0..25 by setBlurSticker; 0 shows colorBitmap unblurred.
     */
    public int blurRadius;
    public TextStickerSelectListener selectListener;
    public StickerViewListener editModeListener;
    public StickerFragment.UiListener uiListener;

    /**
     * 0 none, 1 drag or skew of the body, 2 bottom-right handle, 3 two fingers; set at touch-down
     * or when the second finger lands.
     */
    private int touchMode;
    /**
     * Values from the previous event; each move computes its change against them.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap deleteIcon, Bitmap zoomIcon, String name, String path) {
        super(context);
        this.copyIcon = copyIcon;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.name = name;
        this.path = path;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3.0F);
        framePaint.setColor(Color.WHITE);
        setBitmapSticker(bitmap);
    }

    /**
     * Returns the same StickerData as getStickerData, so a change made through either method shows
     * on the next draw.
     */
    @Override
    public StickerData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public void setTextAndStickerSelectedListner(TextStickerSelectListener listener) {
        this.selectListener = listener;
    }

    public void setStickerViewEditModeListener(StickerViewListener listener) {
        this.editModeListener = listener;
    }

    public void setUiListener(StickerFragment.UiListener listener) {
        this.uiListener = listener;
    }

    public void setMatix(Matrix matrix) {
        // Copies the values into the existing matrix, so the sticker does not share the caller's
        // Matrix object.
        stickerData.matrix.set(matrix);
        invalidate();
    }

    /** A copy of the sticker's matrix. */
    public Matrix getStickerMatrix() {
        // Callers such as the duplicate handle therefore cannot move this sticker by changing the
        // returned matrix.
        return new Matrix(stickerData.matrix);
    }

    public Bitmap getSavedStickerBitmap() {
        return bitmap;
    }

    /** Replaces the sticker's bitmap; colour and blur start again from it. */
    public void setBitmapSticker(Bitmap bitmap) {
        // blurRadius is reset, so a new bitmap shows unblurred.
        this.sourceBitmap = bitmap;
        this.colorBitmap = bitmap;
        this.blurRadius = 0;
        this.bitmap = bitmap;
        invalidate();
    }

    public void setColorBitmap(Bitmap bitmap) {
        this.colorBitmap = bitmap;
        // Keeps the current blur: recolouring a blurred sticker blurs the new colours by the same
        // radius.
        this.bitmap = blur(bitmap, blurRadius);
        invalidate();
    }

    /** Blur radius 0..25 over the coloured bitmap. */
    public void setBlurSticker(int radius) {
        // Example: 40 becomes 25 and -3 becomes 0. The blur always starts from colorBitmap, so
        // repeated calls do not stack.
        blurRadius = Math.max(0, Math.min(25, radius));
        bitmap = blur(colorBitmap, blurRadius);
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        // Only the sticker bitmap uses this paint; the frame bitmap and the controls keep full
        // opacity.
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void rotate(float degrees) {
        float[] c = center();
        // Turns about the current on-screen centre, so the sticker rotates in place.
        stickerData.matrix.postRotate(degrees, c[0], c[1]);
        rotation += degrees;
        invalidate();
    }

    public void flip(float sx, float sy) {
        float[] c = center();
        stickerData.matrix.postScale(sx, sy, c[0], c[1]);
        // XOR toggles the flag, so it records mirror parity rather than a count of flips.
        if (sx < 0) mirrorX ^= 1;
        if (sy < 0) mirrorY ^= 1;
        invalidate();
    }

    public float[] center() {
        // The bitmap's centre, mapped to view space through the matrix.
        float[] c = {bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F};
        stickerData.matrix.mapPoints(c);
        return c;
    }

    /** Corners in view space: top left, top right, bottom right, bottom left. */
    public float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // x,y pairs in the order given above; they are also the handle positions.
        float[] p = {0, 0, w, 0, w, h, 0, h};
        stickerData.matrix.mapPoints(p);
        return p;
    }

    /**
     * Concatenating the matrix lets the bitmap and frame be drawn in bitmap pixel coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(stickerData.matrix);
        canvas.drawBitmap(bitmap, stickerData.offsetX, stickerData.offsetY, paint);
        if (frame != null) {
            // The frame is stretched over the bitmap's bounds and drawn without a paint, so the
            // sticker's alpha does not apply to it.
            canvas.drawBitmap(frame, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
        canvas.restore();
        // Drawn after restore, in view space, so frame lines keep their width and handles their
        // size at any scale or rotation.
        if (selected && showControls) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 links each corner to the next one; at i = 6 it wraps to corner 0 and
                // closes the frame.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            drawHandle(canvas, deleteIcon, p[0], p[1]);
            drawHandle(canvas, copyIcon, p[2], p[3]);
            drawHandle(canvas, zoomIcon, p[4], p[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        float r = handleRadius();
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(x - r, y - r, x + r, y + r), null);
        } else {
            canvas.drawCircle(x, y, r, framePaint);
        }
    }

    private float handleRadius() {
        // 12 dp: at density 3.0 this is 36 pixels.
        return 12.0F * getResources().getDisplayMetrics().density;
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is a square reaching 1.5 times the drawn radius each way: 54 pixels at
        // density 3.0.
        float r = handleRadius() * 1.5F;
        return Math.abs(x - px) < r && Math.abs(y - py) < r;
    }

    private boolean contains(float x, float y) {
        // Testing in bitmap space through the inverse matrix works at any rotation, scale or skew;
        // the edges count as inside.
        Matrix inverse = new Matrix();
        stickerData.matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on touch-down turns down the whole gesture, so views beneath can take
        // it.
        if (!editable || bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                touchMode = 0;
                // Handles are tested before the body, in the order delete, copy, scale, so a touch
                // near a handle hits the handle even when it also lies inside the body.
                if (selected && showControls && near(x, y, p[0], p[1])) {
                    // Deselects first, then leaves the parent; the listener still receives the
                    // removed view.
                    ViewGroup parent = (ViewGroup) getParent();
                    setViewSelected(false);
                    if (parent != null) parent.removeView(this);
                    if (editModeListener != null) editModeListener.onStickerUnselected(this);
                    return true;
                } else if (selected && showControls && near(x, y, p[2], p[3])) {
                    // The copy gets the displayed, blurred bitmap and a copy of the matrix.
                    // touchMode stays 0, so later moves of this gesture do nothing.
                    if (editModeListener != null) editModeListener.onDuplicate(bitmap, getStickerMatrix());
                    return true;
                } else if (selected && showControls && near(x, y, p[4], p[5])) {
                    // Distance and angle from the centre at the start; each move scales and turns
                    // by the change from these.
                    touchMode = 2;
                    float[] c = center();
                    lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (contains(x, y)) {
                    touchMode = 1;
                    // Only an unselected sticker is selected and raised here; bringToFront puts it
                    // above its siblings in the parent.
                    if (!selected) {
                        if (selectListener != null) selectListener.onSelected(this);
                        setViewSelected(true);
                        bringToFront();
                    }
                    // Also for a sticker added already selected, so its screen takes it up.
                    if (editModeListener != null) editModeListener.onStickerSelected(this);
                } else {
                    // A tap outside deselects only while no option panel shows, or when no
                    // uiListener is set, so using a panel keeps the sticker selected.
                    if (selected && (uiListener == null || !uiListener.isOptionPanelVisible())) {
                        setViewSelected(false);
                        if (editModeListener != null) editModeListener.onStickerUnselected(this);
                    }
                    return false;
                }
                // Only the scale-handle and body cases reach this point; they set the start for
                // move deltas.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts two-finger mode. When a finger lifts, touchMode
                // stays 3, so the remaining finger neither drags nor scales until a new touch.
                if (event.getPointerCount() == 2) {
                    touchMode = 3;
                    lastDist = spacing(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    if (skewMode) {
                        float[] c = center();
                        // Skew factors are the move as a fraction of the view size: a 100-pixel
                        // drag right in a 1000-pixel-wide view adds a horizontal skew of 0.1 about
                        // the centre.
                        stickerData.matrix.postSkew((x - lastX) / getWidth(), (y - lastY) / getHeight(), c[0], c[1]);
                    } else {
                        stickerData.matrix.postTranslate(x - lastX, y - lastY);
                        translateX += x - lastX;
                        translateY += y - lastY;
                    }
                } else if (touchMode == 2) {
                    // The finger's distance and angle from the centre drive the change: dragging
                    // the handle outward scales up, and dragging it around turns.
                    float[] c = center();
                    float dist = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    scaleRotate(dist, angle, c);
                } else if (touchMode == 3 && event.getPointerCount() >= 2) {
                    float[] c = center();
                    // Uses the spacing and angle between the first two pointers, but pivots on the
                    // sticker's centre, not on the midpoint between the fingers.
                    scaleRotate(spacing(event), angle(event), c);
                }
                // Updated in every mode, so a later drag measures from the latest finger position.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the mode so that no move acts on the sticker until the next touch-down.
                touchMode = 0;
                notifyTouchUp(event);
                return true;
            default:
                return true;
        }
    }

    private void scaleRotate(float dist, float angle, float[] c) {
        // Example: lastDist 100 and dist 150 scale by 1.5 about c. A zero distance on either side
        // skips scaling, because the factor would be zero or infinite.
        if (lastDist > 0 && dist > 0) {
            stickerData.matrix.postScale(dist / lastDist, dist / lastDist, c[0], c[1]);
        }
        // When atan2 wraps, say from 179 to -179 degrees, the step is -358, which turns the matrix
        // the same as +2 while rotation adds -358.
        stickerData.matrix.postRotate(angle - lastAngle, c[0], c[1]);
        rotation += angle - lastAngle;
        lastDist = dist;
        lastAngle = angle;
    }

    private static float spacing(MotionEvent e) {
        // Pointer indices 0 and 1 are the first two fingers down.
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** Box blur of the given radius (three passes), computed on the CPU; 0 returns the input. */
    public static Bitmap blur(Bitmap src, int radius) {
        // A null bitmap or a radius of 0 or less returns the same object, not a copy.
        if (src == null || radius <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        // Two full-size int buffers: a 1000x1000 sticker needs about 8 MB here.
        int[] a = new int[w * h], b = new int[w * h];
        src.getPixels(a, 0, w, 0, 0, w, h);
        // Three horizontal-then-vertical box passes approximate a Gaussian blur; the vertical pass
        // writes back into a, so a holds the result once the loop ends.
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal: each row is a line of length w, neighbours 1 apart and rows w apart. The
            // vertical call swaps these: lines of length h over w columns, neighbours w apart and
            // columns 1 apart.
            boxPass(a, b, w, h, radius, 1, w);
            boxPass(b, a, h, w, radius, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each line along one axis: lines of length len, step between neighbours, stride between lines. */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                // Each output sums up to 2r + 1 inputs, so the cost per pass grows with w * h * r.
                int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
                // The window is clipped at the ends and n counts only real samples, so edges
                // average fewer pixels: with r = 2 at i = 0 only k = 0..2 are summed and n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // >>> reads alpha as unsigned; the other channels are masked after the shift.
                    sa += c >>> 24;
                    sr += (c >> 16) & 0xFF;
                    sg += (c >> 8) & 0xFF;
                    sb += c & 0xFF;
                    n++;
                }
                // Each channel average stays within 0..255, so shifting it back builds a valid
                // ARGB colour.
                out[base + i * step] = (sa / n) << 24 | (sr / n) << 16 | (sg / n) << 8 | (sb / n);
            }
        }
    }
}
