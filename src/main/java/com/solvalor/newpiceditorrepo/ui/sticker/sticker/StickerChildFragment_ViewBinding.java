/*
 * Connects StickerChildFragment's recyclerView to the view with id rcv_data inside the inflated
 * layout, and clears that field again on unbind. The constructor throws if the view is absent or
 * of another type.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class StickerChildFragment_ViewBinding implements Unbinder {
    public StickerChildFragment target;

    public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerChildFragment target = this.target;
        // Unbinding may happen once; a second call finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
        }
    }
}
