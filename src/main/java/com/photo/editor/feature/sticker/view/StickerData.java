package com.photo.editor.feature.sticker.view;

import app.blur.editor.LayerData;

/** Draw state of a sticker: its matrix (inherited) and the offset its bitmap is drawn at. */
public class StickerData extends LayerData {
    public float offsetX;
    public float offsetY;
}
