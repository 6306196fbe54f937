package app.blur.editor;

import android.view.View;

import app.blur.core.Switchable;

/**
 * Takes the canvas's undo (setVisible) and redo (setLoading) availability: a disabled button is
 * covered by its mask view, as in the editor's own header.
 */
public class UndoStateHandler implements Switchable {
   public final BlurFragment fragment;

   public UndoStateHandler(BlurFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void setVisible(boolean visible) {
      fragment.undoEnabled = visible;
      fragment.maskUndoView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
   }

   @Override
   public void setLoading(boolean loading) {
      fragment.redoEnabled = loading;
      fragment.maskRedoView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
   }
}
