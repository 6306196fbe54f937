/*
 * On a click, takes the canvas's result bitmap and passes it to the fragment's listener through
 * onBitmapReady; it keeps no state of its own.
 */
package app.blur.editor;

import android.view.View;

/**
 * Hands the finished picture to the fragment's listener.
 */
public class SaveClickListener implements View.OnClickListener {
   public final BlurFragment fragment;

   public SaveClickListener(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      fragment.listener.onBitmapReady(fragment.blurCanvas.getResultBitmap());
   }
}
