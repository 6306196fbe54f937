package com.photo.editor.feature.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

/** At the end of a preview animation the stickers follow the preview's final matrix. */
public class TranslateYAnimatorListener extends AnimatorListenerAdapter {
    public final StickerFragment.EditorPreviewView view;

    public TranslateYAnimatorListener(StickerFragment.EditorPreviewView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.syncMatrix();
        view.invalidate();
    }
}
