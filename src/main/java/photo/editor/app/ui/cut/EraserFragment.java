/*
 * Builds the eraser panel as a vertical layout with a Size bar and a Hardness bar, each from 0 to
 * 100. They start at the "size" and "hardness" arguments, or at 50 when either is absent. The
 * static addBar makes a white label plus a bar, and BlurFragment uses it too. The private overload
 * wraps it with a callback that sends user drags to listener as size or hardness, and reports the
 * end of every drag.
 */
package photo.editor.app.ui.cut;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import photo.editor.app.callback.BrushOptions;

/**
 * Cut screen panel: eraser size and hardness, starting from the "size" and "hardness" arguments.
 */
public class EraserFragment extends Fragment implements BrushOptions {
    public interface Listener {
        void onSizeChanged(int size);

        void onHardnessChanged(int hardness);

        void onTrackingStopped();
    }

    public Listener listener;
    public SeekBar sizeSeekBar;
    public SeekBar blurSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments();
        // getArguments() is null when no arguments were set, so both bars then start at 50.
        sizeSeekBar = addBar(root, "Size", args == null ? 50 : args.getInt("size", 50), true);
        // blurSeekBar holds the Hardness bar.
        blurSeekBar = addBar(root, "Hardness", args == null ? 50 : args.getInt("hardness", 50), false);
        return root;
    }

    /**
     * Adds the label and then its bar to root, so each bar sits under its label. The range is
     * fixed at 0 to 100, and the bar is returned so the caller can keep it.
     */
    static SeekBar addBar(LinearLayout root, String label, int progress, SeekBar.OnSeekBarChangeListener l) {
        TextView text = new TextView(root.getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        root.addView(text);
        SeekBar bar = new SeekBar(root.getContext());
        bar.setMax(100);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(l);
        root.addView(bar);
        return bar;
    }

    private SeekBar addBar(LinearLayout root, String label, int progress, boolean size) {
        return addBar(root, label, progress, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Progress set in code and a missing listener are both ignored; the size flag
                // picks which setting a user drag changes.
                if (!fromUser || listener == null) return;
                if (size) listener.onSizeChanged(value);
                else listener.onHardnessChanged(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onTrackingStopped();
            }
        });
    }
}
