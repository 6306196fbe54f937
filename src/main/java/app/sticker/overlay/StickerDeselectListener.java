/*
 * Clears the fragment's current sticker on deselect and, if the adjust panel was open, closes it
 * and unselects its menu, since those sliders would have no target.
 */
package app.sticker.overlay;

import android.view.View;

public class StickerDeselectListener implements StickerView.OnStickerDeselectListener {
    public final OverlayFragment fragment;

    public StickerDeselectListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerDeselected(StickerView sticker) {
        this.fragment.currentSticker = null;
        // Leaves the background panel and menu state untouched.
        if (this.fragment.adjustPanel.getVisibility() == View.VISIBLE) {
            this.fragment.adjustPanel.setVisibility(View.INVISIBLE);
            this.fragment.adjustMenu.setSelected(false);
        }
    }
}
