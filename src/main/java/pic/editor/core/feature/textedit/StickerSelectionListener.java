/*
 * Forwards a sticker's selected and unselected events to the fragment's selectionListener, and the
 * unselected event becomes onTextDeselected.
 */
package pic.editor.core.feature.textedit;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import pic.editor.core.feature.widget.text.TextStickerView;

/** Hands a text sticker's selection changes to the text tool's selection listener. */
public class StickerSelectionListener implements TextStickerView.TextStickerViewListener {
    public final TextFragment fragment;

    public StickerSelectionListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextSelected(TextStickerView view) {
        // The listener is read on each event, not when this object is built, so a listener set or
        // cleared later is the one used. While it is null the event is dropped.
        if (fragment.selectionListener != null) {
            fragment.selectionListener.onTextSelected(view);
        }
    }

    @Override
    public void onTextUnselected(TextStickerView view) {
        if (fragment.selectionListener != null) {
            fragment.selectionListener.onTextDeselected(view);
        }
    }
}
