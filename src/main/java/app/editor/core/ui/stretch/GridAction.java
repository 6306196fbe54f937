package app.editor.core.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Shows or hides the deform mesh; the grid button's selected state holds which.
 */
public class GridAction implements Runnable {
    public final StretchActivity activity;
    public final boolean show;

    public GridAction(StretchActivity activity) {
        this.activity = activity;
        show = !activity.gridButton.isSelected();
        activity.gridButton.setSelected(show);
    }

    @Override
    public void run() {
        if (activity.deformFilter != null) {
            activity.deformFilter.showMesh(show);
        }
    }
}
