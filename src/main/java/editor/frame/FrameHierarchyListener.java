/*
 * Gives every child added to the watched ViewGroup a touch-up callback that applies
 * FrameFragment's selected frame. The frame is read when the touch ends, not when the child is
 * added.
 */
package editor.frame;

import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.frame.FrameFragment;

import app.blur.editor.DataView;

public class FrameHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final FrameFragment fragment;

    public FrameHierarchyListener(FrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        ((DataView) child).setOnDecorateViewTouchUp(
            decorateView -> decorateView.applyFrame(fragment.getSelectedFrame()));
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
