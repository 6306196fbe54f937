/*
 * Bridges the size panel to the brush: each slider change is first stored through
 * BlurFragment.applyBrush, then pushed to the canvas, and the preview image stays visible from the
 * first move until tracking stops.
 */
package app.blur.editor;

import android.view.View;

import app.blur.ui.brush.BlurSizePanel;

/**
 * Applies the size panel's sliders to the brush and shows the brush preview while one moves.
 */
public class SizePanelHandler implements BlurSizePanel.SizeChangeListener {
   public final BlurFragment fragment;

   public SizePanelHandler(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onSizeChanged(int size) {
      BlurFragment.applyBrush(fragment, 0, size);
      fragment.previewImage.setVisibility(View.VISIBLE);
      // The width comes from getBrushSetting(0) rather than from size itself, while the hardness
      // path below passes its value straight to setBlurRadius.
      fragment.blurCanvas.setStrokeWidth(fragment.getBrushSetting(0));
   }

   @Override
   public void onHardnessChanged(int hardness) {
      BlurFragment.applyBrush(fragment, 1, hardness);
      fragment.previewImage.setVisibility(View.VISIBLE);
      fragment.blurCanvas.setBlurRadius(hardness);
   }

   @Override
   public void onTrackingStopped() {
      fragment.previewImage.setVisibility(View.GONE);
   }
}
