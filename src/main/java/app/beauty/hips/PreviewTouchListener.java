package app.beauty.hips;

import android.view.MotionEvent;
import android.view.View;

/**
 * Compare button: shows the photo from before editing while pressed.
 */
public class PreviewTouchListener implements View.OnTouchListener {
    public final HipsWarpEditor owner2;

    public PreviewTouchListener(HipsWarpEditor owner) {
        this.owner2 = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.owner2.scaleImage.setImageBitmap(this.owner2.originalBitmap);
                return true;
            case 1:
            // Up and cancel both switch back, so the preview never sticks.
            case 3:
                this.owner2.scaleImage.setImageBitmap(this.owner2.workingBitmap);
                return true;
            default:
                return true;
        }
    }
}
