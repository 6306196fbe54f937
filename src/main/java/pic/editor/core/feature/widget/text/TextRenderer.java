/*
 * Drives the text stickers of one container. attach stores the activity, container, container id
 * and mask, then shows TextLibraryFragment in that id; only when the user confirms is a
 * TextStickerView built, centered and added. edit reuses the same panel on an existing sticker's
 * data, and it needs attach to have run first because it depends on containerId and activity.
 * measure and drawText lay out text at the origin, and the view uses them for drawing, hit tests
 * and its frame. saveState collects each sticker's data into a Bundle.
 */
package pic.editor.core.feature.widget.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;

import java.util.ArrayList;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Creates text stickers in a container (asking for the text in an input panel first), opens the
 * input again to edit one, saves their data and draws text for views and exports.
 */
public class TextRenderer {
    /**
     * Gets the selection changes of the stickers made here, both directly after adding or editing
     * and through TextSelectionCallback. It may be null.
     */
    public TextFragment.TextSelectionListener selectionListener;
    public FragmentActivity activity;
    public TextStickerFrameLayout container;
    /**
     * Stays 0 until attach runs, and edit does nothing while it is 0.
     */
    public int containerId;
    public View mask;

    /** Asks for a text and adds it as a new, selected text sticker in the middle of container. */
    public void attach(FragmentActivity activity, TextStickerFrameLayout container, int containerId, View mask) {
        this.activity = activity;
        this.container = container;
        this.containerId = containerId;
        this.mask = mask;
        // A fresh TextData gives the panel its default text. The sticker is built only in the
        // confirm callback, so closing the panel adds nothing.
        openInput(new TextData(), data -> {
            TextStickerView view = new TextStickerView(activity, data,
                    icon(R.drawable.ic_delete), icon(R.drawable.ic_zoom), icon(R.drawable.ic_keybroad_frame),
                    icon(R.drawable.ic_switch), icon(R.drawable.ic_text_circle));
            // The translate puts the text's origin where the padded box ends up centered. Example:
            // a container 1080 wide and a box 300 wide give x = (1080 - 300) / 2 = 390.
            RectF box = measure(data, container.getWidth());
            data.matrix.setTranslate((container.getWidth() - box.width()) / 2.0F, (container.getHeight() - box.height()) / 2.0F);
            view.setTextAndStickerViewSelectedListener(new TextSelectionCallback(this));
            // The child count is read before addView, so it is the index the new sticker takes if
            // nothing else is added first.
            view.setSingleTapListener(new TextSingleTapListener(this, activity, container, container.getChildCount()));
            view.setPreview(false);
            view.initialize();
            container.addView(view);
            // highlighted is set on the field after addView, not through setHighlighted, so the
            // view's own listeners are not called. The renderer's listener is told directly below.
            view.highlighted = true;
            if (selectionListener != null) {
                selectionListener.onTextSelected(view);
            }
        });
    }

    /** Opens the input panel on a sticker's text. */
    public void edit(FragmentActivity activity, TextStickerView view) {
        // attach sets containerId. Until then there is no place to show the panel.
        if (containerId == 0) {
            return;
        }
        // The panel writes the confirmed text into the sticker's own TextData, so the view only
        // needs a redraw. Its matrix is unchanged, so the text grows from the same top left
        // corner.
        openInput(view.getTextData(), data -> {
            view.invalidate();
            if (selectionListener != null) {
                selectionListener.onTextSelected(view);
            }
        });
    }

    private interface Done {
        void run(TextData data);
    }

    /**
     * replace removes any fragment already in containerId before the panel is shown. Both
     * callbacks remove the panel again, and on confirm the text is copied into data before done
     * runs.
     */
    private void openInput(TextData data, Done done) {
        TextLibraryFragment input = new TextLibraryFragment();
        Bundle args = new Bundle();
        args.putSerializable("text_data", data);
        input.setArguments(args);
        input.callback = new TextLibraryFragment.Callback() {
            @Override
            public void onClosed() {
                activity.getSupportFragmentManager().beginTransaction().remove(input).commit();
            }

            @Override
            public void onTextConfirmed(TextData confirmed) {
                activity.getSupportFragmentManager().beginTransaction().remove(input).commit();
                // Only the text is taken from the panel's result; data keeps its style and matrix.
                data.text = confirmed.text;
                done.run(data);
            }
        };
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, input, "textInputFragment").commit();
    }

    private Bitmap icon(int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    /** Saves the data of the container's text stickers into state. */
    public void saveState(Bundle state, TextStickerFrameLayout container, Object unused) {
        // A null bundle or container leaves state untouched.
        if (state == null || container == null) {
            return;
        }
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not text stickers are skipped, and the list follows the stickers'
            // order in the container.
            if (container.getChildAt(i) instanceof TextStickerView) {
                texts.add(((TextStickerView) container.getChildAt(i)).getTextData());
            }
        }
        // paint is transient, so font, size, color and letter spacing are not part of the
        // serialized form of each entry.
        state.putSerializable("text_stickers", texts);
    }

    /** Box of the text laid out at the origin, as drawText draws it. */
    public static RectF measure(TextData data, int width) {
        // The -1 limit keeps trailing empty strings. "ab" followed by a newline gives two lines,
        // "ab" and an empty one, so the box gets a second line.
        String[] lines = data.text.split("\n", -1);
        Paint.FontMetrics fm = data.paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + data.lineSpacing;
        float max = 0;
        for (String line : lines) {
            max = Math.max(max, data.paint.measureText(line));
        }
        float pad = data.strokeWidth + data.shadowRadius;
        // Height counts lineSpacing once per line and then removes one, so only the gaps between
        // lines get it. Example: descent minus ascent 80, lineSpacing 10, two lines, stroke 4 and
        // shadow 6 give pad 10 and a bottom of 90 * 2 - 10 + 10 = 180.
        return new RectF(-pad, -pad, max + pad, lineHeight * lines.length - data.lineSpacing + pad);
    }

    /** Draws the text's lines at the origin: shadow and stroke under the fill, aligned in the text's box. */
    public static void drawText(Canvas canvas, TextData data, int width) {
        String[] lines = data.text.split("\n", -1);
        // The copy keeps the alignment, alpha and shadow set here off the text's stored paint.
        Paint fill = new Paint(data.paint);
        Paint.Align align = fill.getTextAlign();
        // Alignment is done by hand through x below, so the stroke and the fill both draw left
        // aligned from x.
        fill.setTextAlign(Paint.Align.LEFT);
        // Opacity 0..100 becomes 0..255 by integer division, then scales the fill color's alpha.
        // Opacity 50 with opaque white gives 127 * 255 / 255 = 127.
        int alpha = data.opacity * 255 / 100;
        fill.setAlpha(alpha * Color.alpha(data.paint.getColor()) / 255);
        // The shadow is set on fill first so that a stroke paint copied from it inherits the
        // shadow.
        if (data.shadowColor != 0 && data.shadowRadius > 0) {
            fill.setShadowLayer(data.shadowRadius, 0, 0, data.shadowColor);
        }
        Paint stroke = null;
        if (data.strokeColor != 0 && data.strokeWidth > 0) {
            stroke = new Paint(fill);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(data.strokeWidth);
            stroke.setColor(data.strokeColor);
            stroke.setAlpha(alpha);
            // When there is a stroke, only the stroke casts the shadow, so it is drawn once under
            // the outline. The stroke's alpha is the opacity alone, not scaled by the fill color's
            // alpha.
            fill.clearShadowLayer();
        }
        Paint.FontMetrics fm = fill.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + data.lineSpacing;
        // Removing the pad leaves the widest line's width, which places each line by alignment.
        float boxWidth = measure(data, width).width() - 2 * (data.strokeWidth + data.shadowRadius);
        // The first baseline is at -ascent, so the top of the first line sits at y 0 as in
        // measure's box.
        float y = -fm.ascent;
        for (String line : lines) {
            float w = fill.measureText(line);
            float x = align == Paint.Align.CENTER ? (boxWidth - w) / 2.0F : align == Paint.Align.RIGHT ? boxWidth - w : 0.0F;
            if (stroke != null) {
                // The stroke is drawn first so the fill covers its inner half.
                canvas.drawText(line, x, y, stroke);
            }
            canvas.drawText(line, x, y, fill);
            y += lineHeight;
        }
    }
}
