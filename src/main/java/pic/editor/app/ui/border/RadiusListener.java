/*
 * One seek bar serves two settings. While the fragment's borderMode is -1 its progress is the
 * corner radius; otherwise it is the inner border's opacity. The count label shows the value
 * either way.
 */
package pic.editor.app.ui.border;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;

/**
 * Sets the outer corner radius (borderMode -1) or the inner border's opacity (-2).
 */
public class RadiusListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public RadiusListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any borderMode other than -1 goes to opacity. Progress set in code is applied too, since
        // fromUser is not checked.
        if (fragment.borderMode == -1) fragment.bitmapView.setRadius(progress);
        else fragment.bitmapView.setInnerOpacity(progress);
        fragment.tvRadiusCount.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
