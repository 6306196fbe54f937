/*
 * Sends a tap on the Back button through the activity's onBackPressed, so the button and the
 * system back key share one path.
 */
package photo.editor.app.ui.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * The Back button acts as the system back.
 */
public class BackClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public BackClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
