/*
 * Carries the fragment into each new eraser view as its undo/redo stage listener, installed by
 * onEraserMenuClick.
 */
package app.sticker.overlay;

public class UndoRedoListener implements StickerEraserView.OnUndoRedoStageChangeListener {
    public final OverlayFragment fragment;

    public UndoRedoListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }
}
