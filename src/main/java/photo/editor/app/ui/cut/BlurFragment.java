/*
 * Builds the Blur tab's panel: a vertical layout with one labelled seek bar from 0 to 100,
 * starting at 0, made by EraserFragment.addBar. User drags go to listener as blur values, and
 * lifting the finger reports onTrackingStopped. The owner has to set listener, or these events are
 * dropped.
 */
package photo.editor.app.ui.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

/**
 * Cut screen panel of the Blur tab: how soft the cut-out's edge is.
 */
public class BlurFragment extends Fragment {
    public interface Listener {
        void onBlurChanged(int blur);

        void onTrackingStopped();
    }

    public Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EraserFragment.addBar(root, "Blur", 0, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Only user drags are reported, so setting the progress in code does not change
                // the blur.
                if (fromUser && listener != null) listener.onBlurChanged(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onTrackingStopped();
            }
        });
        return root;
    }
}
