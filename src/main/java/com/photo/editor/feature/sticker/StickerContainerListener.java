package com.photo.editor.feature.sticker;

import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

/** Forgets a sticker that leaves the container (deleted with its handle). */
public class StickerContainerListener implements ViewGroup.OnHierarchyChangeListener {
    public final StickerFragment fragment;

    public StickerContainerListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        fragment.stickerBitmaps.remove(child);
        if (fragment.selectedSticker == child) {
            fragment.selectedSticker = null;
        }
    }
}
