/*
 * Moves a BlurCanvasView back and forward through its saved bitmap snapshots by reading and
 * writing the canvas's history fields directly. maskHistoryActive chooses the mask history over
 * the drawing history, and layerMode 1 targets the foreground while any other value targets the
 * background. Each step restores the snapshot at the new index, clears strokeCache and
 * previewCache, requests a redraw and calls notifyUndoState.
 */
package app.blur.editor;

import android.graphics.Bitmap;

import app.blur.core.Lifecycle;

public class BlurUndoRedoHandler implements Lifecycle {

   public final BlurCanvasView canvas;

   public BlurUndoRedoHandler(BlurCanvasView canvas) {
      this.canvas = canvas;
   }

   // steps back in the drawing history, or in the mask history while it is active
   @Override
   public void undo() {
      if (!canvas.maskHistoryActive) {
         // An empty history changes nothing but still reports the undo state. The index stops at
         // 0, so undo at the first snapshot restores that snapshot again, and from index 2 undo
         // restores index 1.
         if (canvas.history.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         int previousIndex = canvas.historyIndex;
         canvas.historyIndex = previousIndex - 1;
         if (canvas.historyIndex < 0) {
            canvas.historyIndex = 0;
         }
         if (canvas.layerMode == 1) {
            canvas.foregroundBitmap = Bitmap.createBitmap(canvas.history.get(this.canvas.historyIndex));
         } else {
            canvas.backgroundBitmap = Bitmap.createBitmap(canvas.history.get(this.canvas.historyIndex));
         }
      } else {
         if (canvas.maskHistory.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         int previousMaskIndex = canvas.maskHistoryIndex;
         canvas.maskHistoryIndex = previousMaskIndex - 1;
         if (canvas.maskHistoryIndex < 0) {
            canvas.maskHistoryIndex = 0;
         }
         if (canvas.layerMode == 1) {
            canvas.foregroundMask = Bitmap.createBitmap(canvas.maskHistory.get(this.canvas.maskHistoryIndex));
         } else {
            canvas.backgroundMask = Bitmap.createBitmap(canvas.maskHistory.get(this.canvas.maskHistoryIndex));
         }
      }
      // Both caches are cleared after every step that replaces a bitmap or mask, before invalidate
      // schedules the redraw.
      canvas.strokeCache = null;
      canvas.previewCache = null;
      canvas.invalidate();
      this.canvas.notifyUndoState();
   }

   // steps forward in the drawing history, or in the mask history while it is active
   @Override
   public void redo() {
      if (!canvas.maskHistoryActive) {
         if (canvas.history.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         int previousIndex = canvas.historyIndex;
         canvas.historyIndex = previousIndex + 1;
         // The index stops at the last snapshot. With 3 snapshots at index 2, the index becomes 3,
         // equals the size, and is set back to 2.
         if (canvas.historyIndex == this.canvas.history.size()) {
            canvas.historyIndex = canvas.history.size() - 1;
         }
         if (canvas.layerMode == 1) {
            canvas.foregroundBitmap = Bitmap.createBitmap(canvas.history.get(this.canvas.historyIndex));
         } else {
            canvas.backgroundBitmap = Bitmap.createBitmap(canvas.history.get(this.canvas.historyIndex));
         }
      } else {
         if (canvas.maskHistory.size() <= 0) {
            this.canvas.notifyUndoState();
            return;
         }
         int previousMaskIndex = canvas.maskHistoryIndex;
         canvas.maskHistoryIndex = previousMaskIndex + 1;
         // Mask redo uses the same upper limit, so at the last mask snapshot it restores that
         // snapshot again.
         if (canvas.maskHistoryIndex == this.canvas.maskHistory.size()) {
            canvas.maskHistoryIndex = canvas.maskHistory.size() - 1;
         }
         if (canvas.layerMode == 1) {
            canvas.foregroundMask = Bitmap.createBitmap(canvas.maskHistory.get(this.canvas.maskHistoryIndex));
         } else {
            canvas.backgroundMask = Bitmap.createBitmap(canvas.maskHistory.get(this.canvas.maskHistoryIndex));
         }
      }
      canvas.strokeCache = null;
      canvas.previewCache = null;
      canvas.invalidate();
      this.canvas.notifyUndoState();
   }
}
