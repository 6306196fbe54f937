/*
 * Holds a StretchFragment as its target and, on construction, looks up a required LinearLayout
 * with id layout in the given view, which throws if that view is absent or of another type; unbind
 * reports the bindings as already cleared.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.View;
import android.widget.LinearLayout;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class StretchFragment_ViewBinding implements Unbinder {
    public StretchFragment target;

    public StretchFragment_ViewBinding(StretchFragment stretchFragment, View view) {
        this.target = stretchFragment;
        LinearLayout rootView = Utils.findRequiredViewAsType(view, R.id.layout, "field 'rootView'", LinearLayout.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
