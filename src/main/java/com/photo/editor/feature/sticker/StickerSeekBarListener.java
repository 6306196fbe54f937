/*
 * Forwards each hardness change to the size-preview circle and, when an eraser is open, to the
 * eraser. Pressing the bar shows the circle, first sized to the eraser's current size so the
 * preview matches the brush. Releasing the bar hides the circle.
 */
package com.photo.editor.feature.sticker;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

/** Eraser hardness, previewed on the size circle while the bar is held. */
public class StickerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final StickerFragment fragment;

    public StickerSeekBarListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.circleSizePaint.setHardness(progress);
        // eraserView is null until showEraser creates one; without it only the circle is updated.
        if (fragment.eraserView != null) {
            fragment.eraserView.setHardnessEraser(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(true);
        if (fragment.eraserView != null) {
            // Copies the eraser's size so the preview circle shows the real brush while only
            // hardness is being changed.
            fragment.circleSizePaint.setSize(fragment.eraserView.getSizeEraser());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
