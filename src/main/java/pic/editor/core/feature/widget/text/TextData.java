package pic.editor.core.feature.widget.text;

import android.graphics.Color;
import android.graphics.Paint;

import app.blur.editor.LayerData;

import java.io.Serializable;

/** Text and style of a text sticker; its matrix places the text's top left corner. */
public class TextData extends LayerData implements Serializable {
    public String text = "Text";
    /** 0..100. */
    public int opacity = 100;
    public float strokeWidth;
    /** 0 (transparent) is no stroke. */
    public int strokeColor = 0;
    public float shadowRadius;
    public int shadowLevel;
    /** 0 is no shadow. */
    public int shadowColor;
    public float lineSpacing;
    /** While set, exports skip the text's own matrix. */
    public boolean editing;
    public transient Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextData() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(72.0F);
    }

    public void copyFrom(TextData other) {
        text = other.text;
        opacity = other.opacity;
        strokeWidth = other.strokeWidth;
        strokeColor = other.strokeColor;
        shadowRadius = other.shadowRadius;
        shadowLevel = other.shadowLevel;
        shadowColor = other.shadowColor;
        lineSpacing = other.lineSpacing;
        editing = other.editing;
        paint = new Paint(other.paint);
        matrix.set(other.matrix);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
    }
}
