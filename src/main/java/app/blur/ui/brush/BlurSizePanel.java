/*
 * Inflates two sliders, seeds them from the fragment arguments, and on each user move writes the
 * new value back into that same bundle before telling the listener. Because the values live in the
 * arguments, a view created again starts from the last ones set. Releasing either slider sends
 * onTrackingStopped.
 */
package app.blur.ui.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Brush size and hardness sliders, started from the "size" and "hardness" arguments.
 */
public class BlurSizePanel extends Fragment implements SeekBar.OnSeekBarChangeListener {
   public SizeChangeListener listener;

   public interface SizeChangeListener {
      void onSizeChanged(int size);

      void onHardnessChanged(int hardness);

      void onTrackingStopped();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.panel_blur_size, container, false);
      SeekBar size = view.findViewById(R.id.skbBrushSize);
      SeekBar hardness = view.findViewById(R.id.skbBrushHardness);
      // getArguments() must be non-null here; 50 applies only when a key is missing.
      size.setProgress(getArguments().getInt("size", 50));
      hardness.setProgress(getArguments().getInt("hardness", 50));
      size.setOnSeekBarChangeListener(this);
      hardness.setOnSeekBarChangeListener(this);
      return view;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes made in code are skipped, and with no listener even a user's move is not saved to
      // the arguments.
      if (!fromUser || listener == null) return;
      // Any seek bar other than skbBrushSize is treated as hardness, both for the stored key and
      // for the callback.
      getArguments().putInt(seekBar.getId() == R.id.skbBrushSize ? "size" : "hardness", progress);
      if (seekBar.getId() == R.id.skbBrushSize) listener.onSizeChanged(progress);
      else listener.onHardnessChanged(progress);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      if (listener != null) listener.onTrackingStopped();
   }
}
