/*
 * Redoes the eraser view's last undone step. A tap before the activity has an eraser view does
 * nothing.
 */
package photo.editor.app.ui.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Redo of the last eraser step.
 */
public class RedoClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public RedoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.eraseView != null) activity.eraseView.redo();
    }
}
