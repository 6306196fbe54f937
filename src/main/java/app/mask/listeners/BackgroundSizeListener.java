/*
 * Starts a mask render when an overlay item is clicked, unless the position lies past the overlay
 * adapter's maxPosition.
 */
package app.mask.listeners;

import app.adapter.SelectableAdapter;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class BackgroundSizeListener implements SelectableAdapter.ItemClickListener {


    public final MaskFragment fragment;
    public BackgroundSizeListener(MaskFragment frag) {

        this.fragment = frag;
    }
    @Override

    public void onItemClick(int position)
    {

        int maxPosition = fragment.overlayAdapter.maxPosition;
        if (position > maxPosition) return;

        // Both indices come from the adapters' selectedItem, not from position, so the render sees
        // both lists' current selections.
        fragment.settings.textureIndex = fragment.textureAdapter.selectedItem;
        fragment.settings.overlayIndex = fragment.overlayAdapter.selectedItem;
        fragment.startRenderTask();


    }
}
