package app.blur.editor;

import android.view.View;

/**
 * Does what the back key does on this screen.
 */
public class BackClickListener implements View.OnClickListener {
   public final BlurFragment fragment;

   public BackClickListener(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      fragment.getActivity().onBackPressed();
   }
}
