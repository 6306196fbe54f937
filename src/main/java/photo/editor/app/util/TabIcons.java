package photo.editor.app.util;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Icons of the cut screen's Eraser and Blur tabs.
 */
public class TabIcons {
    public static int[] SELECTED = {R.drawable.ic_tab_eraser_active, R.drawable.ic_tab_blur_active};
    public static int[] NORMAL = {R.drawable.ic_tab_eraser, R.drawable.ic_tab_blur};
}
