/*
 * Draws one movable speech bubble. getBitmap renders the tinted bubble drawable and the attached
 * AutoResizeTextView's text layout into a bitmap the size of that text view, and onDraw places the
 * bitmap with canvasMatrix. Touches are tested against the same bounds through the inverse matrix.
 * A hit selects the bubble and notifies the listener; after that, one finger translates the matrix
 * and two fingers scale it. Nothing is drawn, and getFont, setTypeface and getBitmap cannot work,
 * until setAutoResizeTextView has been called.
 */
package app.blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;

/**
 * A speech bubble on the callout editor: the bubble drawable in its fill colour with the text of
 * a hidden AutoResizeTextView on it, the size of that text view, placed by its canvas matrix. A
 * touch on the bubble selects it; one finger moves it and two fingers scale it.
 */
public class CalloutView extends View {

    public interface CalloutListener {
        void onCalloutSelected(CalloutView calloutView);
    }

    public boolean selected;
    private int resDrawable;
    private String textContent = "";
    private AutoResizeTextView textView;
    private CalloutListener calloutListener;
    private Matrix canvasMatrix = new Matrix();
    private int fillColor = Color.WHITE;
    private int opacity = 255;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The previous pointer position and two-finger spacing, kept between events so each move
     * applies only the change since the last one.
     */
    private float lastX, lastY, lastDistance;

    public CalloutView(Context context, int resId) {
        super(context);
        resDrawable = resId;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.rgb(33, 150, 243));
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public void setTextContent(String text) { textContent = text; invalidate(); }
    /**
     * Once a text view is attached, its text is used; textContent is only the fallback.
     */
    public String getText() { return textView != null ? textView.getText().toString() : textContent; }
    public void setAutoResizeTextView(AutoResizeTextView textView) { this.textView = textView; invalidate(); }
    public AutoResizeTextView getAutoResizeTextView() { return textView; }
    public void setCalloutListener(CalloutListener listener) { calloutListener = listener; }
    public void setCurrentResDrawable(int resId) { resDrawable = resId; invalidate(); }
    public int getResDrawable() { return resDrawable; }
    public void setCanvasMatrix(Matrix matrix) { canvasMatrix = matrix; invalidate(); }
    public Matrix getCanvasMatrix() { return canvasMatrix; }
    public void setColorFill(int color) { fillColor = color; invalidate(); }
    public int getFillColor() { return fillColor; }
    public Typeface getFont() { return textView.getTypeface(); }
    public void setTypeface(Typeface typeface) { textView.setTypeface(typeface); invalidate(); }
    /** Opacity as an alpha, 0..255. */
    public int getOpacity() { return opacity; }
    /** Opacity in percent, 0..100. */
    public void setOpacity(int percent) { opacity = percent * 255 / 100; invalidate(); }

    /** The bubble in its fill colour with the text on it, at the text view's size and opacity. */
    public Bitmap getBitmap() {
        // Both sides are at least 1 because createBitmap rejects a zero size, which is what the
        // text view reports before it is laid out.
        int w = Math.max(1, textView.getWidth()), h = Math.max(1, textView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bubble and text go into one layer that is blended once at the opacity, so the bubble
        // does not show through the text.
        canvas.saveLayerAlpha(0, 0, w, h, opacity);
        // mutate() keeps the colour filter off other drawables that share this resource's state.
        Drawable bubble = ContextCompat.getDrawable(getContext(), resDrawable).mutate();
        // MULTIPLY tints the bubble: its white parts take the fill colour and its black parts stay
        // black.
        bubble.setColorFilter(new PorterDuffColorFilter(fillColor, PorterDuff.Mode.MULTIPLY));
        bubble.setBounds(0, 0, w, h);
        bubble.draw(canvas);
        Layout layout = textView.getLayout();
        if (layout != null) {
            int inner = h - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
            // The text is centred vertically inside the padding. For example, h 200 with paddings
            // of 20 and 20 leaves 160, so a 100 px layout is shifted down 20 + 30 = 50.
            canvas.translate(textView.getCompoundPaddingLeft(), textView.getCompoundPaddingTop() + Math.max(0, (inner - layout.getHeight()) / 2));
            // The layout draws with the text view's paint, so that paint's colour is set to the
            // current text colour first.
            textView.getPaint().setColor(textView.getCurrentTextColor());
            layout.draw(canvas);
        }
        // Popping the layer composites it onto the bitmap.
        canvas.restore();
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textView == null) {
            return;
        }
        Bitmap bitmap = getBitmap();
        canvas.save();
        canvas.concat(canvasMatrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (selected) {
            // The dashed border is drawn inside the matrix, so it moves and scales with the
            // bubble.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), borderPaint);
        }
        canvas.restore();
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        canvasMatrix.invert(inverse);
        float[] p = {x, y};
        // The touch is mapped into the bubble's own unscaled coordinates before the bounds test.
        inverse.mapPoints(p);
        return textView != null && p[0] >= 0 && p[1] >= 0 && p[0] <= textView.getWidth() && p[1] <= textView.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A miss returns false, so the gesture goes to whatever lies below and this view
                // receives no more of it.
                if (!contains(event.getX(), event.getY())) {
                    return false;
                }
                selected = true;
                if (calloutListener != null) calloutListener.onCalloutSelected(this);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing when the second finger lands is the base for the first scale step.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    if (lastDistance > 0 && d > 0) {
                        // Scaling uses the ratio of the spacings, about the fingers' midpoint:
                        // spacing going from 100 to 120 scales by 1.2.
                        canvasMatrix.postScale(d / lastDistance, d / lastDistance,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = d;
                } else {
                    canvasMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from the other of the first two
                // pointers, so the next move does not jump.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
