/*
 * Keeps StickerFragment's sticker bookkeeping in step with its container's children. A DataView
 * that is added gets its own copy of the fragment's current matrix, and any removed child is
 * dropped from stickerBitmaps and cleared as the selection.
 */
package com.photo.editor.feature.sticker;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import app.blur.editor.DataView;

/** Forgets a sticker that leaves the container (deleted with its handle). */
public class StickerContainerListener implements ViewGroup.OnHierarchyChangeListener {
    public final StickerFragment fragment;

    public StickerContainerListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The matrix is copied, so later changes to the fragment's matrix don't move stickers
        // already placed.
        if (child instanceof DataView) {
            ((DataView) child).getData().displayMatrix = new Matrix(fragment.getCurrentMatrix());
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        fragment.stickerBitmaps.remove(child);
        // Clears the selection so nothing keeps acting on a sticker that has left the container.
        if (fragment.selectedSticker == child) {
            fragment.selectedSticker = null;
        }
    }
}
