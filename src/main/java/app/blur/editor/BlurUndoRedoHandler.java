package app.blur.editor;

import android.graphics.Bitmap;

import app.blur.core.Lifecycle;

/**
 * Moves the canvas's history index one step and loads the stored bitmap into the active layer.
 * layerMode 1 targets the foreground, and any other value targets the background.
 */
public class BlurUndoRedoHandler implements Lifecycle {

   public final BlurCanvasView canvas;

   public BlurUndoRedoHandler(BlurCanvasView blurCanvasView) {
      this.canvas = blurCanvasView;
   }

   // steps back in the drawing history, or in the mask history while it is active
   @Override
   public void undo() {
      BlurCanvasView blurCanvasView = this.canvas;
      if (!blurCanvasView.maskHistoryActive) {
         // With an empty history there is nothing to load, so only the undo state is refreshed.
         if (blurCanvasView.history.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         BlurCanvasView blurCanvasView2 = this.canvas;
         int previousIndex = blurCanvasView2.historyIndex;
         // The index is clamped at 0. Undo on the first entry reloads that same entry.
         blurCanvasView2.historyIndex = previousIndex - 1;
         if (blurCanvasView2.historyIndex < 0) {
            blurCanvasView2.historyIndex = 0;
         }
         BlurCanvasView blurCanvasView3 = this.canvas;
         if (blurCanvasView3.layerMode == 1) {
            blurCanvasView3.foregroundBitmap = Bitmap.createBitmap(blurCanvasView3.history.get(this.canvas.historyIndex));
         } else {
            blurCanvasView3.backgroundBitmap = Bitmap.createBitmap(blurCanvasView3.history.get(this.canvas.historyIndex));
         }
      } else {
         if (blurCanvasView.maskHistory.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         BlurCanvasView blurCanvasView4 = this.canvas;
         int previousMaskIndex = blurCanvasView4.maskHistoryIndex;
         blurCanvasView4.maskHistoryIndex = previousMaskIndex - 1;
         if (blurCanvasView4.maskHistoryIndex < 0) {
            blurCanvasView4.maskHistoryIndex = 0;
         }
         BlurCanvasView blurCanvasView5 = this.canvas;
         if (blurCanvasView5.layerMode == 1) {
            // The mask history follows the same rules as the drawing history, but it writes the
            // layer masks instead of the layer bitmaps.
            blurCanvasView5.foregroundMask = Bitmap.createBitmap(blurCanvasView5.maskHistory.get(this.canvas.maskHistoryIndex));
         } else {
            blurCanvasView5.backgroundMask = Bitmap.createBitmap(blurCanvasView5.maskHistory.get(this.canvas.maskHistoryIndex));
         }
      }
      BlurCanvasView blurCanvasView6 = this.canvas;
      // Both caches are cleared every time a layer bitmap or mask is replaced. This happens before
      // the redraw and the state notification.
      blurCanvasView6.strokeCache = null;
      blurCanvasView6.previewCache = null;
      blurCanvasView6.invalidate();
      this.canvas.notifyUndoState();
   }

   // steps forward in the drawing history, or in the mask history while it is active
   @Override
   public void redo() {
      BlurCanvasView blurCanvasView = this.canvas;
      if (!blurCanvasView.maskHistoryActive) {
         if (blurCanvasView.history.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         BlurCanvasView blurCanvasView2 = this.canvas;
         int previousIndex = blurCanvasView2.historyIndex;
         blurCanvasView2.historyIndex = previousIndex + 1;
         // The index is capped at the last entry. With size 3, index 2 becomes 3 and is set back
         // to 2, so redo at the newest entry reloads it.
         if (blurCanvasView2.historyIndex == this.canvas.history.size()) {
            BlurCanvasView blurCanvasView3 = this.canvas;
            blurCanvasView3.historyIndex = blurCanvasView3.history.size() - 1;
         }
         BlurCanvasView blurCanvasView4 = this.canvas;
         if (blurCanvasView4.layerMode == 1) {
            blurCanvasView4.foregroundBitmap = Bitmap.createBitmap(blurCanvasView4.history.get(this.canvas.historyIndex));
         } else {
            blurCanvasView4.backgroundBitmap = Bitmap.createBitmap(blurCanvasView4.history.get(this.canvas.historyIndex));
         }
      } else {
         if (blurCanvasView.maskHistory.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         BlurCanvasView blurCanvasView5 = this.canvas;
         int previousMaskIndex = blurCanvasView5.maskHistoryIndex;
         blurCanvasView5.maskHistoryIndex = previousMaskIndex + 1;
         if (blurCanvasView5.maskHistoryIndex == this.canvas.maskHistory.size()) {
            BlurCanvasView blurCanvasView6 = this.canvas;
            blurCanvasView6.maskHistoryIndex = blurCanvasView6.maskHistory.size() - 1;
         }
         BlurCanvasView blurCanvasView7 = this.canvas;
         if (blurCanvasView7.layerMode == 1) {
            blurCanvasView7.foregroundMask = Bitmap.createBitmap(blurCanvasView7.maskHistory.get(this.canvas.maskHistoryIndex));
         } else {
            blurCanvasView7.backgroundMask = Bitmap.createBitmap(blurCanvasView7.maskHistory.get(this.canvas.maskHistoryIndex));
         }
      }
      // This matches the end of undo: caches cleared, redraw, then the undo state is refreshed.
      BlurCanvasView blurCanvasView8 = this.canvas;
      blurCanvasView8.strokeCache = null;
      blurCanvasView8.previewCache = null;
      blurCanvasView8.invalidate();
      this.canvas.notifyUndoState();
   }
}
