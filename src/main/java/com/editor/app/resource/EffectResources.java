package com.editor.app.resource;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Pictures of the mask tool's strips. Index 0 of each is "none". blendModes pairs each texture
 * with its blend: 1 multiply, 2 overlay, anything else screen.
 */
public class EffectResources {
    public static int[] textureResIds = {R.drawable.bg_transparent, R.drawable.mask_texture_1, R.drawable.mask_texture_2, R.drawable.mask_texture_3};
    public static int[] blendModes = {0, 1, 2, 3};
    public static int[] overlayResIds = {R.drawable.bg_transparent, R.drawable.mask_light_1, R.drawable.mask_light_2};
    public static int[] gradientResIds = {R.drawable.bg_transparent, R.drawable.mask_gradient_1, R.drawable.mask_gradient_2, R.drawable.mask_gradient_3};

    /** The heap this app may use, in bytes. */
    public static float heapSizeLimit() {
        return Runtime.getRuntime().maxMemory();
    }
}
