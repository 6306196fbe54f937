/*
 * Keeps the Draw tool's strokes in a transparent layer bitmap the size of the photo, drawn over it
 * through canvasMatrix. Touches are mapped back into layer pixels with the inverse matrix. Brush,
 * text and eraser strokes are laid down as stamps spaced along the finger's path by strokeTo,
 * while a shape follows the drag and is written into the layer on release. Each finger-down first
 * snapshots the layer onto the undo list, and undo and redo swap whole layer bitmaps between the
 * two lists. In full-point mode onDraw clears the layer and re-stamps all of path at layer scale
 * instead of following touches.
 */
package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Draw tool's layer. Strokes are kept in a transparent layer the size of the photo, drawn over
 * it through the canvas matrix: brush stamps (size, opacity, spacing, size jitter, angle and angle
 * jitter), text stamps, one shape per drag, and an eraser that clears the layer with a soft edge.
 * Sizes are screen pixels. Each stroke can be undone and redone; the result is the photo with the
 * layer on top.
 */
public class DrawingView extends View {

    /** Where the current stroke left its last stamp, in layer pixels. */
    public static class BrushState {
        /**
         * While false, the next strokeTo stamps its point and anchors there instead of measuring
         * spacing from lastX, lastY.
         */
        public boolean started;
        public float lastX, lastY;

        /**
         * Called at each finger-down, finger-up and full-path redraw, so a new stroke starts with
         * a stamp at its first point rather than continuing from the previous stroke's last stamp.
         */
        public void reset() {
            started = false;
        }
    }

    /**
     * Covers over the undo and redo buttons; either may stay null, and updateMasks then skips it.
     */
    public View maskUndo, maskRedo;
    /**
     * The current stroke's points in layer pixels, reset on each finger-down; in full-point mode
     * onDraw stamps along it, and setPath can replace it.
     */
    public Path path = new Path();
    public BrushState brushState = new BrushState();

    private final Bitmap sourceBitmap;
    /**
     * Undo and redo replace this bitmap object, so layerCanvas has to be rebuilt whenever it
     * changes.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    private Matrix canvasMatrix = new Matrix();
    /**
     * Reused on each touch to map screen points into layer pixels.
     */
    private final Matrix inverse = new Matrix();
    private View viewBg;
    private final List<Bitmap> undoList = new ArrayList<>();
    private final List<Bitmap> redoList = new ArrayList<>();
    private final Random random = new Random();
    private final Paint stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Bitmap> listBrush = new ArrayList<>();
    private int colorBrush = Color.RED;
    private int opacityBrush = 255;
    private float percentSpacing = 25;
    /**
     * Lower bound of the random size factor per stamp: 1 keeps every stamp at full size, 0.6 gives
     * factors from 0.6 up to just under 1.
     */
    private float rangeSizeJitter = 1f;
    private float angle;
    /**
     * Largest random change in degrees, either side of angle, for each brush stamp.
     */
    private int angleJitter;

    private boolean erasering, texting, isShape, isStroke = true, modePreview, drawFullPoint, canTouch = true;
    /**
     * Eraser diameter in screen pixels; hardnessEraser is the percent of the radius that clears
     * fully before the edge fades.
     */
    private int sizeEraser = 64;
    private int hardnessEraser = 50;

    private String textDraw = "";
    private float sizeText = 40;
    private int colorBgText = Color.BLACK, colorStrokeText = Color.BLACK;
    private float strokeWidth = 1;
    private Typeface font = Typeface.DEFAULT;

    private Bitmap shapeBitmap;
    private int indexShape, colorShape = Color.BLACK, opacityShape = 255;
    /**
     * Drag rectangle in layer pixels: left and top at finger-down, right and bottom following the
     * finger, so it may be inverted until drawShape sorts it.
     */
    private final RectF shapeRect = new RectF();
    private boolean shapeDragging;

    public DrawingView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        // Same size as the photo, so layer pixels and photo pixels coincide; getResultBitmap
        // relies on this when it draws the layer at 0, 0.
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // The mask views are still null here, so nothing changes until they are set and a later
        // update runs.
        updateMasks();
    }

    public void setCanvasMatrix(Matrix matrix) {
        // Copied, so later changes to the caller's matrix do not move the layer until this is
        // called again.
        canvasMatrix = new Matrix(matrix);
        invalidate();
    }

    public void setViewBg(View view) {
        viewBg = view;
    }

    /** Screen pixels per layer pixel, so stamps keep their on-screen size. */
    private float screenScale() {
        float[] v = new float[9];
        canvasMatrix.getValues(v);
        // Length of the mapped x unit vector, which is the scale even under rotation: a 90 degree
        // turn at scale 2 has scale x 0 and skew y 2, giving 2. A degenerate matrix falls back to
        // 1 so sizes are never divided by zero.
        float s = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        return s > 0 ? s : 1f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Full-point mode rebuilds the layer from path on every draw: it clears it, restarts the
        // stroke and stamps at each spacing step along the measured length, starting at distance
        // 0. Scale counts as 1 here, so sizes are layer pixels rather than screen pixels.
        if (drawFullPoint) {
            refresh();
            brushState.reset();
            PathMeasure measure = new PathMeasure(path, false);
            float[] pos = new float[2];
            float step = spacing();
            for (float d = 0; d <= measure.getLength(); d += step) {
                measure.getPosTan(d, pos, null);
                stamp(pos[0], pos[1]);
            }
        }
        // In preview this view draws nothing, so only what lies behind it shows; setModePreview
        // invalidates viewBg as well.
        if (modePreview) {
            return;
        }
        canvas.drawBitmap(layer, canvasMatrix, null);
        // While a shape is being dragged it is drawn live above the layer in layer coordinates,
        // and only written into the layer on release.
        if (isShape && shapeDragging && shapeBitmap != null) {
            canvas.save();
            canvas.concat(canvasMatrix);
            drawShape(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        canvasMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before anything is drawn, so undo returns to the layer as
                // it was before this stroke; a new stroke also empties the redo list.
                saveUndo();
                brushState.reset();
                path.reset();
                path.moveTo(p[0], p[1]);
                if (isShape) {
                    shapeRect.set(p[0], p[1], p[0], p[1]);
                    shapeDragging = true;
                } else {
                    strokeTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(p[0], p[1]);
                if (isShape) {
                    shapeRect.right = p[0];
                    shapeRect.bottom = p[1];
                } else {
                    strokeTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel commits the shape the same way as a lift.
                if (isShape && shapeDragging && shapeBitmap != null) {
                    drawShape(layerCanvas);
                }
                shapeDragging = false;
                brushState.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Step between stamps in layer pixels. */
    private float spacing() {
        // Base size per tool: eraser diameter, width of the text plus a space at full text size,
        // or the brush width. Example: brush 40 wide, spacing 25 percent, screen scale 2 gives 40
        // * 25 / 100 / 2 = 5 layer pixels. Text steps by 100 percent so copies sit side by side;
        // the result is at least 1 so the stamping loops always advance.
        float size = erasering ? sizeEraser : texting ? textPaintFor(1).measureText(textDraw + " ") : getSizeBrush();
        float pct = erasering ? 25 : texting ? 100 : percentSpacing;
        return Math.max(1f, size * pct / 100f / (drawFullPoint ? 1f : screenScale()));
    }

    /** Stamps from the last stamp to (x, y), one every spacing step. */
    private void strokeTo(float x, float y) {
        if (!brushState.started) {
            brushState.started = true;
            brushState.lastX = x;
            brushState.lastY = y;
            stamp(x, y);
            return;
        }
        float step = spacing();
        float dx = x - brushState.lastX, dy = y - brushState.lastY;
        float dist = (float) Math.hypot(dx, dy);
        // Only whole steps are stamped and the remainder carries over. Example: last stamp at x 0,
        // finger at 12, step 5: stamps land at 5 and 10 and the anchor moves to 10, so the next
        // move measures from 10, not 12.
        int n = (int) (dist / step);
        for (int i = 1; i <= n; i++) {
            stamp(brushState.lastX + dx * i * step / dist, brushState.lastY + dy * i * step / dist);
        }
        if (n > 0) {
            brushState.lastX += dx * n * step / dist;
            brushState.lastY += dy * n * step / dist;
        }
    }

    private Paint textPaintFor(float scale) {
        textPaint.setTypeface(font);
        // Dividing by scale keeps the text at sizeText screen pixels; centred alignment makes x
        // the middle of the text and y its baseline.
        textPaint.setTextSize(sizeText / scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    private void stamp(float x, float y) {
        float scale = drawFullPoint ? 1f : screenScale();
        if (erasering) {
            // Radius in layer pixels. The gradient is opaque from the centre out to hard times r,
            // then fades to transparent at r; DST_OUT lowers the layer's alpha by that amount, so
            // the centre clears fully and the rim partly. At hardness 50 it clears fully out to
            // half the radius; the 0.99 cap keeps some fade.
            float r = Math.max(1f, sizeEraser / 2f / scale);
            float hard = Math.min(0.99f, hardnessEraser / 100f);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new RadialGradient(x, y, r, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0f, hard, 1f}, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            layerCanvas.drawCircle(x, y, r, paint);
        } else if (texting) {
            if (textDraw == null || textDraw.isEmpty()) {
                return;
            }
            Paint paint = textPaintFor(scale);
            // Outline first, then fill over it, so only the outer half of the stroke width stays
            // visible around the letters.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth / scale);
            paint.setColor(colorStrokeText);
            layerCanvas.drawText(textDraw, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorBgText);
            layerCanvas.drawText(textDraw, x, y, paint);
        } else if (!listBrush.isEmpty()) {
            // Each stamp picks one of the brush bitmaps at random.
            Bitmap brush = listBrush.get(random.nextInt(listBrush.size()));
            // Example: brush 40, scale 2, jitter 0.6 gives a size from 12 up to just under 20
            // layer pixels.
            float size = getSizeBrush() / scale * (rangeSizeJitter + (1f - rangeSizeJitter) * random.nextFloat());
            // With angleJitter 10 the offset is a whole number from -10 to 10.
            float rotation = angle + (angleJitter > 0 ? random.nextInt(2 * angleJitter + 1) - angleJitter : 0);
            Matrix m = new Matrix();
            // Centre the brush on the origin, stretch it to size by size, rotate about its centre,
            // then move it to the point; rotating after the final move would swing it about the
            // layer origin instead.
            m.postTranslate(-brush.getWidth() / 2f, -brush.getHeight() / 2f);
            m.postScale(size / brush.getWidth(), size / brush.getHeight());
            m.postRotate(rotation);
            m.postTranslate(x, y);
            stampPaint.setAlpha(opacityBrush);
            layerCanvas.drawBitmap(brush, m, stampPaint);
        }
    }

    private void drawShape(Canvas canvas) {
        RectF r = new RectF(shapeRect);
        // Sorting lets the drag go up or left; rectangles under one pixel on either side are
        // skipped.
        r.sort();
        if (r.width() < 1 || r.height() < 1) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(opacityShape);
        // The shape bitmap is stretched to fill the rectangle, so its aspect follows the drag.
        canvas.drawBitmap(shapeBitmap, null, r, paint);
    }

    private void saveUndo() {
        undoList.add(layer.copy(Bitmap.Config.ARGB_8888, true));
        redoList.clear();
        updateMasks();
    }

    private void restore(List<Bitmap> from, List<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        // The current layer goes onto the other list, so undo followed by redo gets it back;
        // layerCanvas is rebuilt because the bitmap object changed. With an empty source list
        // nothing happens.
        to.add(layer);
        layer = from.remove(from.size() - 1);
        layerCanvas = new Canvas(layer);
        updateMasks();
        invalidate();
    }

    public void undo() {
        restore(undoList, redoList);
    }

    public void redo() {
        restore(redoList, undoList);
    }

    /** The covers lie over the undo and redo buttons while there is nothing to undo or redo. */
    private void updateMasks() {
        // VISIBLE means the button is covered because there is nothing to undo or redo.
        if (maskUndo != null) maskUndo.setVisibility(undoList.isEmpty() ? VISIBLE : INVISIBLE);
        if (maskRedo != null) maskRedo.setVisibility(redoList.isEmpty() ? VISIBLE : INVISIBLE);
    }

    /** Clears the layer. */
    public void refresh() {
        layer.eraseColor(Color.TRANSPARENT);
    }

    public Bitmap getResultBitmap() {
        // A new copy of the photo with the layer drawn at 0, 0; neither the photo nor the layer is
        // changed.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    public void setModePreview(boolean modePreview) {
        this.modePreview = modePreview;
        invalidate();
        if (viewBg != null) viewBg.invalidate();
    }

    public void setListBrush(List<Bitmap> listBrush) { this.listBrush = listBrush; }
    public List<Bitmap> getListBrush() { return listBrush; }
    /**
     * Stamp size in screen pixels: the first brush's width, or 10 with no brushes, where only
     * spacing uses it.
     */
    public int getSizeBrush() { return listBrush.isEmpty() ? 10 : listBrush.get(0).getWidth(); }
    public void setColorBrush(int colorBrush) { this.colorBrush = colorBrush; }
    public int getColorBrush() { return colorBrush; }
    public void setOpacityBrush(int opacityBrush) { this.opacityBrush = opacityBrush; }
    public int getOpacityBrush() { return opacityBrush; }
    public void setPercentSpacing(float percentSpacing) { this.percentSpacing = percentSpacing; }
    public float getPercentSpacing() { return percentSpacing; }
    public void setRangeSizeJitter(float rangeSizeJitter) { this.rangeSizeJitter = rangeSizeJitter; }
    public float getRangeSizeJitter() { return rangeSizeJitter; }
    public void setAngle(float angle) { this.angle = angle; }
    public float getAngle() { return angle; }
    public void setAngleJitter(int angleJitter) { this.angleJitter = angleJitter; }
    public int getAngleJitter() { return angleJitter; }

    /**
     * While true, onDraw re-stamps the whole of path on every draw.
     */
    public void setDrawFullPoint(boolean drawFullPoint) { this.drawFullPoint = drawFullPoint; }
    public void setCanTouch(boolean canTouch) { this.canTouch = canTouch; }
    public void setPath(Path path) { this.path = path; }

    public void setErasering(boolean erasering) { this.erasering = erasering; }
    public void setTexting(boolean texting) { this.texting = texting; }
    public void setIsShape(boolean isShape) { this.isShape = isShape; }
    public void setSizeEraser(int sizeEraser) { this.sizeEraser = sizeEraser; }
    public float getSizeEraser() { return sizeEraser; }
    public void setHardnessEraser(int hardnessEraser) { this.hardnessEraser = hardnessEraser; }
    public int getHardnessEraser() { return hardnessEraser; }

    public void setTextDraw(String textDraw) { this.textDraw = textDraw; }
    public String getTextDraw() { return textDraw; }
    public void setSizeText(float sizeText) { this.sizeText = sizeText; }
    public float getSizeText() { return sizeText; }
    public void setColorBgText(int colorBgText) { this.colorBgText = colorBgText; }
    public int getColorBgText() { return colorBgText; }
    public void setColorStrokeText(int colorStrokeText) { this.colorStrokeText = colorStrokeText; }
    public int getColorStrokeText() { return colorStrokeText; }
    public void setWidthStroke(float strokeWidth) { this.strokeWidth = strokeWidth; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setFont(Typeface font) { this.font = font; }
    public Typeface getFont() { return font; }

    public void setShapeBitmap(Bitmap shapeBitmap) { this.shapeBitmap = shapeBitmap; }
    public void setIndexShape(int indexShape) { this.indexShape = indexShape; }
    public int getIndexShape() { return indexShape; }
    public void setIsStrokeShape(boolean isStroke) { this.isStroke = isStroke; }
    public boolean getIsStroke() { return isStroke; }
    public void setColorShape(int colorShape) { this.colorShape = colorShape; }
    public int getColorShape() { return colorShape; }
    public void setOpacityShape(int opacityShape) { this.opacityShape = opacityShape; }
    public int getOpacityShape() { return opacityShape; }
}
