package app.blur.editor;

import android.view.View;

import app.blur.core.Switchable;

/**
 * Takes the canvas's undo and redo availability: a disabled button is covered by its mask view,
 * as in the editor's own header.
 */
public class UndoStateHandler implements Switchable {
   public final BlurFragment fragment;

   public UndoStateHandler(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void setUndoEnabled(boolean enabled) {
      fragment.undoEnabled = enabled;
      fragment.maskUndoView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
   }

   @Override
   public void setRedoEnabled(boolean enabled) {
      fragment.redoEnabled = enabled;
      fragment.maskRedoView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
   }
}
