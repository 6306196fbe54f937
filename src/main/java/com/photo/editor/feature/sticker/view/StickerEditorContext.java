package com.photo.editor.feature.sticker.view;

/** Field type of StickerFragment.stickerEditorContext, which nothing reads or sets. */
public class StickerEditorContext {
}
