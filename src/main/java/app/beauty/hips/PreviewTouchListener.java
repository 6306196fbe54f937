/*
 * Shows the unedited photo while the compare button is held and switches back to the editor's
 * working bitmap on release or cancel.
 */
package app.beauty.hips;

import android.view.MotionEvent;
import android.view.View;

public class PreviewTouchListener implements View.OnTouchListener {
    public final HipsWarpEditor editor;

    public PreviewTouchListener(HipsWarpEditor owner) {
        this.editor = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.editor.scaleImage.setImageBitmap(this.editor.originalBitmap);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.editor.scaleImage.setImageBitmap(this.editor.workingBitmap);
                return true;
            default:
                // Other actions are consumed too, keeping the gesture on this listener until
                // release.
                return true;
        }
    }
}
