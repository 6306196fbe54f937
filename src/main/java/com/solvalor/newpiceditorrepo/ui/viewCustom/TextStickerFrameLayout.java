package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container of the sticker and text views laid over a photo. */
public class TextStickerFrameLayout extends FrameLayout {
    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
