package app.editor.core.ui.stretch;

import android.view.View;

import app.photo.editor.adapter.ToolMenuAdapter;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Tool row: Forward, Bloat, Wrinkle, Radius, Restore. Wrinkle and Radius have no stroke, so their
 * mode 3 lets touches pass. The brush-strength bar is shown for Forward and Bloat only.
 */
public class MenuItemListener implements ToolMenuAdapter.ItemClickListener {
    private static final int[] MODES = {1, 2, 3, 3, 4};
    private static final StretchActivity.StretchTool[] TOOLS = {StretchActivity.StretchTool.Forward,
            StretchActivity.StretchTool.Bloat, StretchActivity.StretchTool.Wrinkle,
            StretchActivity.StretchTool.Wrinkle, StretchActivity.StretchTool.Restore};
    public final StretchActivity activity;

    public MenuItemListener(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= MODES.length) return;
        activity.toolMode = MODES[position];
        activity.currentTool = TOOLS[position];
        activity.menuAdapter.selectItem(position);
        activity.footerLayout2.setVisibility(activity.toolMode <= 2 ? View.VISIBLE : View.INVISIBLE);
        activity.startPointSeekBar.setProgress(0);
    }
}
