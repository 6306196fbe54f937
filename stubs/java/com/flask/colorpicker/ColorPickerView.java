// Stand-in for com.flask.colorpicker.ColorPickerView of the QuadFlask colorpicker library (served
// only from JitPack): a grid of density x density colours (hue across, light to dark down); a
// touch selects the colour under it and tells the listeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public int density = 10;
    public int selectedColor = Color.WHITE;
    /**
     * This stub stores wheelType but never reads it and always draws a square grid, whereas the
     * QuadFlask library draws its colour wheel in the flower or circle style set here.
     */
    public WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    public final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** Colour of the cell in column col, row row. */
    public int colorAt(int col, int row) {
        float hue = 360.0F * col / density;
        float saturation = Math.min(1.0F, 2.0F * (row + 1) / density);
        float value = Math.min(1.0F, 2.0F * (density - row) / density);
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = (float) getWidth() / density, ch = (float) getHeight() / density;
        for (int c = 0; c < density; c++) {
            for (int r = 0; r < density; r++) {
                paint.setColor(colorAt(c, r));
                canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(density - 1, Math.max(0, (int) (event.getX() * density / getWidth())));
            int row = Math.min(density - 1, Math.max(0, (int) (event.getY() * density / getHeight())));
            selectedColor = colorAt(col, row);
            for (OnColorSelectedListener l : listeners) {
                l.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
