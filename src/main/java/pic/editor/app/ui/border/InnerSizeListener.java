/*
 * Seek bar callback that sets the inner border's width on the fragment's bitmapView and writes the
 * same number into tvInnerCount.
 */
package pic.editor.app.ui.border;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Sets the inner border's width and shows it in its count label.
 */
public class InnerSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public InnerSizeListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setting the bar's progress in code also updates the view and
        // the label.
        fragment.bitmapView.setInnerWidth(progress);
        fragment.tvInnerCount.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
