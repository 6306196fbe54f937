package app.blur.editor;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once, when the panel container is first laid out: the brush preview stays hidden until a
 * slider moves.
 */
public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final BlurFragment fragment;

   public ContentLayoutListener(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onGlobalLayout() {
      fragment.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      fragment.previewImage.setVisibility(View.GONE);
   }
}
