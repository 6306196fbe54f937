package com.photo.editor.feature.sticker.view;

import app.model.SortableEntry;

/** A sticker picked in a list, with its position. */
public interface FrameLoadCallback {
    void addSticker(SortableEntry entry, int position);
}
