/*
 * Swaps the tool's preview between its source bitmap and its working copy by press state,
 * consuming each touch event.
 */
package app.beauty.hips;

import android.view.MotionEvent;
import android.view.View;

// Shows the original image while the preview is held down.
public class WarpTouchListener implements View.OnTouchListener {
    public final SlimBodyWarpTool tool;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // UP and CANCEL both fall through to restore the working copy, while MOVE and other
        // actions leave the original showing.
        if (action != MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_DOWN) {
                tool.imageView.setImageBitmap(tool.originalBitmap);
                return true;
            }
            if (action != MotionEvent.ACTION_UP) {
                return true;
            }
        }
        tool.imageView.setImageBitmap(tool.workBitmap);
        return true;
    }

    public WarpTouchListener(SlimBodyWarpTool tool) {
        this.tool = tool;
    }
}
