package app.blur.editor;

import app.blur.ui.brush.BlurSettingsFragment;

/**
 * Applies the blur panel's level to the blurred layer.
 */
public class EraserPanelHandler implements BlurSettingsFragment.EraserPanelListener {
   public final BlurFragment fragment;

   public EraserPanelHandler(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onBlurLevelChanged(int level) {
      fragment.blurCanvas.setBlurLevel(level);
   }
}
