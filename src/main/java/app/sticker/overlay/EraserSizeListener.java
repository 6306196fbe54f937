/*
 * Ties the eraser size seek bar to the eraser view and the circle preview, showing the preview
 * only while the thumb is held and pushing each new size to both.
 */
package app.sticker.overlay;

import android.widget.SeekBar;

public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public EraserSizeListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The same progress value serves as both the preview size and the eraser size, so the two
        // stay equal while dragging.
        fragment.circleSizePaint.setSize(progress);
        fragment.eraserView.setSizeEraser(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeding from the eraser rather than the bar keeps the preview correct even before the
        // thumb moves.
        fragment.circleSizePaint.setShow(true);
        fragment.circleSizePaint.setSize(fragment.eraserView.getSizeEraser());
        fragment.circleSizePaint.setHardness(fragment.eraserView.getHardness());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
