package common.utils;

import android.content.res.Resources;

/**
 * Sizes shared between screens. fitAreaWidth and fitAreaHeight are the size, in px, of the Fit
 * tool's preview area: FitFragment sets them once the area is laid out, and RatioAdapter passes
 * them to FitFragment.RatioApplier.apply.
 */
public class LayoutSizes {
    public static int fitAreaHeight;
    public static int fitAreaWidth;

    /** Height in px of the sticker list (200 dp). */
    public static int stickerListHeight() {
        return (int) (200 * Resources.getSystem().getDisplayMetrics().density);
    }
}
