/*
 * A frame layout that creates its two children in code, both filling it. The image view is added
 * first and the overlay second, so the overlay draws above the image. The getters expose both
 * children for configuring. Only the four-argument constructor exists.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's preview: the image view with the crop overlay drawn above it.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Gives the view match-parent params of its own. These are used if the view is added to a
        // parent without params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
