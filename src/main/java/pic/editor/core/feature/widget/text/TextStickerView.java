/*
 * Draws one text sticker and handles its touches. onDraw applies the data's matrix and
 * TextRenderer.drawText; while the sticker is highlighted and not a preview, the mapped corners of
 * TextRenderer.measure's box give the frame and handles. On ACTION_DOWN, onTouchEvent picks a mode
 * from where the finger lands. On ACTION_MOVE it then moves, or scales and rotates,
 * textData.matrix. Highlight changes go through setHighlighted, which notifies both listeners, and
 * the touch fields carry state from one event of a gesture to the next.
 */
package pic.editor.core.feature.widget.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.blur.editor.DataView;

/**
 * A text sticker: draws its TextData through the data's matrix. While highlighted it shows a
 * frame with a delete handle (top left), an edit handle (top right) and a scale/rotate handle
 * (bottom right). Tapping a highlighted text opens it for editing.
 */
public class TextStickerView extends DataView {

    public interface TextStickerViewListener {
        void onTextSelected(TextStickerView textStickerView);

        void onTextUnselected(TextStickerView textStickerView);
    }

    /**
     * getData and getTextData both return this object. Code elsewhere writes into it and then
     * calls invalidate.
     */
    public TextData textData;
    public Bitmap deleteIcon, zoomIcon, keyboardIcon, switchIcon, circleIcon;
    public boolean highlighted;
    public boolean preview;
    public TextStickerViewListener selectedListener;
    public TextStickerViewListener canvasListener;
    public TextSingleTapListener singleTapListener;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 0 is none, 1 a drag of an already highlighted text, 2 the handle scale and rotate, 3 the
     * two-finger scale and rotate, and 4 a drag that has just highlighted the text.
     */
    private int touchMode;
    /**
     * Set once a move steps more than 2 px. A tap opens editing only while it is still false.
     */
    private boolean moved;
    /**
     * The last finger position, and the last distance and angle (to the center, or between two
     * fingers), which give the deltas for the next move.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public TextStickerView(Context context, TextData data, Bitmap deleteIcon, Bitmap zoomIcon, Bitmap keyboardIcon, Bitmap switchIcon, Bitmap circleIcon) {
        super(context);
        this.textData = data;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.keyboardIcon = keyboardIcon;
        this.switchIcon = switchIcon;
        this.circleIcon = circleIcon;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3.0F);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public TextData getData() {
        return textData;
    }

    public TextData getTextData() {
        return textData;
    }

    public void setTextAndStickerViewSelectedListener(TextStickerViewListener listener) {
        this.selectedListener = listener;
    }

    public void setTextCanvasListener(TextStickerViewListener listener) {
        this.canvasListener = listener;
    }

    public void setSingleTapListener(TextSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /** A preview only draws the text, without frame or handles, and takes no touches. */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void initialize() {
        invalidate();
    }

    /**
     * The box corners in view coordinates as x,y pairs: top left, top right, bottom right, bottom
     * left. onDraw and onTouchEvent read pairs 0,1 as delete, 2,3 as edit and 4,5 as scale.
     */
    public float[] corners() {
        RectF box = TextRenderer.measure(textData, widthForText());
        float[] p = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
        textData.matrix.mapPoints(p);
        return p;
    }

    private int widthForText() {
        // Before layout getWidth is 0, so the screen width is used instead.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The matrix places the text, so drawText draws at the origin; restore puts the frame
        // below back in plain view coordinates.
        canvas.concat(textData.matrix);
        TextRenderer.drawText(canvas, textData, widthForText());
        canvas.restore();
        if (highlighted && !preview) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, so four lines close the
                // frame.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            drawHandle(canvas, deleteIcon, p[0], p[1]);
            drawHandle(canvas, keyboardIcon, p[2], p[3]);
            drawHandle(canvas, zoomIcon, p[4], p[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        float r = handleRadius();
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(x - r, y - r, x + r, y + r), null);
        }
    }

    private float handleRadius() {
        // 12 dp, for example 36 px at density 3.
        return 12.0F * getResources().getDisplayMetrics().density;
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit square reaches 1.5 radii to each side, wider than the drawn icon: 54 px at
        // density 3.
        float r = handleRadius() * 1.5F;
        return Math.abs(x - px) < r && Math.abs(y - py) < r;
    }

    private boolean contains(float x, float y) {
        // The touch is mapped back into text space, so a rotated or scaled text is tested against
        // its plain box. If the matrix cannot be inverted, invert returns false and inverse stays
        // the identity.
        Matrix inverse = new Matrix();
        textData.matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return TextRenderer.measure(textData, widthForText()).contains(p[0], p[1]);
    }

    /**
     * The box center in view coordinates, which is the pivot for scaling and rotating.
     */
    private float[] center() {
        RectF box = TextRenderer.measure(textData, widthForText());
        float[] c = {box.centerX(), box.centerY()};
        textData.matrix.mapPoints(c);
        return c;
    }

    public void setHighlighted(boolean on) {
        // Setting the same state again does nothing, so listeners hear only real changes.
        if (highlighted == on) {
            return;
        }
        highlighted = on;
        invalidate();
        // Both listeners get the same event, selectedListener first.
        for (TextStickerViewListener l : new TextStickerViewListener[]{selectedListener, canvasListener}) {
            if (l != null) {
                if (on) l.onTextSelected(this);
                else l.onTextUnselected(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to views behind a preview.
        if (preview) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                touchMode = 0;
                moved = false;
                if (highlighted && near(x, y, p[0], p[1])) {
                    // Unhighlighting first fires onTextUnselected and leaves highlighted false.
                    // The hierarchy listener reads a selected text removed unhighlighted as
                    // deleted.
                    setHighlighted(false);
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                } else if (highlighted && near(x, y, p[2], p[3])) {
                    // The edit handle opens the input at once on touch down. touchMode stays 0, so
                    // later moves in this gesture change nothing.
                    if (singleTapListener != null) singleTapListener.onSingleTap(this);
                    return true;
                } else if (highlighted && near(x, y, p[4], p[5])) {
                    touchMode = 2;
                    float[] c = center();
                    // The starting distance and angle from the center to the finger. Each move
                    // scales by the distance ratio and rotates by the angle difference.
                    lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (contains(x, y)) {
                    // A touch on an unhighlighted text highlights it and drags at once, and mode 4
                    // keeps the release from opening the editor. Only a tap on an already
                    // highlighted text opens it.
                    touchMode = highlighted ? 1 : 4;
                    setHighlighted(true);
                } else {
                    // Returning false on a touch outside the box means this view gets no more of
                    // the gesture, so another sticker can take it.
                    setHighlighted(false);
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of a second finger starts mode 3; a third finger keeps the
                // current values.
                if (event.getPointerCount() == 2) {
                    touchMode = 3;
                    lastDist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The center is taken before this step's change, so scale and rotate pivot on the
                // box as last drawn.
                float[] c = center();
                if (touchMode == 1 || touchMode == 4) {
                    // moved latches: a step of 2 px in x plus 1 px in y sums to 3 and counts, and
                    // later small steps do not clear it.
                    moved |= Math.abs(x - lastX) + Math.abs(y - lastY) > 2;
                    // postTranslate applies after the existing matrix, so the text follows the
                    // finger in view coordinates whatever its rotation.
                    textData.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    scaleRotate((float) Math.hypot(x - c[0], y - c[1]), (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])), c);
                } else if (touchMode == 3 && event.getPointerCount() >= 2) {
                    scaleRotate((float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)),
                            (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))), c);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a release in mode 1 with no movement, so a first tap highlights a text
                // and a second tap on it opens the editor.
                if (touchMode == 1 && !moved && singleTapListener != null) {
                    singleTapListener.onSingleTap(this);
                }
                touchMode = 0;
                notifyTouchUp(event);
                return true;
            default:
                return true;
        }
    }

    private void scaleRotate(float dist, float angle, float[] c) {
        // The scale is the ratio of new to last distance: 150 over 100 gives 1.5. A zero distance,
        // with the finger on the center, would divide by zero, so scaling is skipped then but
        // rotation still applies.
        if (lastDist > 0 && dist > 0) {
            textData.matrix.postScale(dist / lastDist, dist / lastDist, c[0], c[1]);
        }
        // atan2 jumps between 180 and -180 as the finger crosses the left side, making a step of
        // about 360 degrees, which is a full turn and looks the same.
        textData.matrix.postRotate(angle - lastAngle, c[0], c[1]);
        // Storing the new values makes each step relative to the previous event, not to the start
        // of the gesture.
        lastDist = dist;
        lastAngle = angle;
    }
}
