/*
 * Seek bar callback that sets the outer border's width on the fragment's bitmapView and writes the
 * same number into tvOuterCount.
 */
package pic.editor.app.ui.border;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Sets the outer border's width and shows it in its count label.
 */
public class OuterSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public OuterSizeListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setting the bar's progress in code also updates the view and
        // the label.
        fragment.bitmapView.setOuterWidth(progress);
        fragment.tvOuterCount.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
