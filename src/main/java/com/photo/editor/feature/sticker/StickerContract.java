package com.photo.editor.feature.sticker;

import app.photo.editor.base.ActivityCallback;

/** What the sticker presenter asks of the sticker screen. */
public interface StickerContract extends ActivityCallback {
    void showStickerMenu();
}
