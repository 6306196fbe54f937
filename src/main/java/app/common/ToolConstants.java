package app.common;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Dispersion tool icons, normal and selected, in the order stretch, size, direction, fade, blur.
 */
public class ToolConstants {
    public static final int[] DISPERSION_ICONS = {R.drawable.ic_disper_stretch, R.drawable.ic_disper_size,
            R.drawable.ic_disper_direction, R.drawable.ic_disper_fade, R.drawable.ic_disper_blur};
    public static final int[] DISPERSION_ICONS_SELECTED = {R.drawable.ic_disper_stretch_active, R.drawable.ic_disper_size_active,
            R.drawable.ic_disper_direction_active, R.drawable.ic_disper_fade_active, R.drawable.ic_disper_blur_active};
}
