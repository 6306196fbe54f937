/*
 * Forwards each size change to the size-preview circle and, when an eraser is open, to the eraser.
 * Pressing the bar shows the circle, first given the eraser's current hardness so the preview
 * matches the brush. Releasing the bar hides the circle.
 */
package com.photo.editor.feature.sticker;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

/** Eraser size, previewed on the size circle while the bar is held. */
public class StickerSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final StickerFragment fragment;

    public StickerSizeSeekBarListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.circleSizePaint.setSize(progress);
        // eraserView is null until showEraser creates one; without it only the circle is updated.
        if (fragment.eraserView != null) {
            fragment.eraserView.setSizeEraser(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(true);
        if (fragment.eraserView != null) {
            // Copies the eraser's hardness so the preview circle shows the real brush while only
            // size is being changed.
            fragment.circleSizePaint.setHardness(fragment.eraserView.getHardness());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
