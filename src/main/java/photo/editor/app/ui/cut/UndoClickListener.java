/*
 * Turns each click into one undo on the activity's erase view, and does nothing while that view is
 * null.
 */
package photo.editor.app.ui.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Undo of the last eraser step.
 */
public class UndoClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public UndoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.eraseView != null) activity.eraseView.undo();
    }
}
