package app.blur.editor;

import android.view.View;

/**
 * Switches the brush between painting and erasing; the button shows selected while erasing.
 */
public class ToggleClickListener implements View.OnClickListener {
   public final BlurFragment fragment;

   public ToggleClickListener(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      fragment.blurCanvas.eraseMode = !fragment.blurCanvas.eraseMode;
      view.setSelected(fragment.blurCanvas.eraseMode);
   }
}
