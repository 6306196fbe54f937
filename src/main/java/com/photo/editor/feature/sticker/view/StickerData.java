package com.photo.editor.feature.sticker.view;

/** Draw state of a sticker: its matrix (inherited) and the offset its bitmap is drawn at. */
public class StickerData extends f.g.a.b.d.f.a {
    public float offsetX;
    public float offsetY;
}
