/*
 * Forwards each selected and unselected event from a sticker built by TextRenderer to the
 * renderer's current selectionListener, and the unselected event becomes onTextDeselected.
 */
package pic.editor.core.feature.widget.text;

/** Hands a text sticker's selection changes to its renderer's selection listener. */
public class TextSelectionCallback implements TextStickerView.TextStickerViewListener {
    public final TextRenderer renderer;

    public TextSelectionCallback(TextRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onTextSelected(TextStickerView view) {
        // The listener is read at event time, so one set after the sticker was made still gets
        // events. A null renderer or listener drops the event.
        if (renderer != null && renderer.selectionListener != null) {
            renderer.selectionListener.onTextSelected(view);
        }
    }

    @Override
    public void onTextUnselected(TextStickerView view) {
        if (renderer != null && renderer.selectionListener != null) {
            renderer.selectionListener.onTextDeselected(view);
        }
    }
}
