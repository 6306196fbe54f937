/*
 * Deselects every StickerView among the container's direct children except the one just selected;
 * with a null container it does nothing.
 */
package com.photo.editor.feature.sticker.view;

import android.view.View;
import android.widget.FrameLayout;

import app.sticker.overlay.StickerView;

/** When a sticker is selected, deselects the other stickers of its container. */
public class TextStickerSelectListener {
    public final FrameLayout container;

    public TextStickerSelectListener(FrameLayout container) {
        this.container = container;
    }

    public void onSelected(StickerView selected) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Children that aren't stickers are skipped, and the selected view itself is left as
            // it is.
            if (child != selected && child instanceof StickerView) {
                ((StickerView) child).setViewSelected(false);
            }
        }
    }
}
