/*
 * Inflates the blur-level panel and reports the slider's value to the listener only when the user
 * lets go, so one drag sends one value rather than one per step.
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
 * Blur strength slider of the blur brush (tab 1).
 */
public class BlurSettingsFragment extends Fragment {
   /**
    * May stay null, in which case releasing the slider reports nothing.
    */
   public EraserPanelListener listener;

   public interface EraserPanelListener {
      void onBlurLevelChanged(int level);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.panel_blur_settings, container, false);
      SeekBar level = view.findViewById(R.id.skbBlurLevel);
      level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         // Left empty so that moving the thumb does not report each intermediate step.
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            // getProgress here is the value at release, the only one this panel ever sends.
            if (listener != null) listener.onBlurLevelChanged(seekBar.getProgress());
         }
      });
      return view;
   }
}
