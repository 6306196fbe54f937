/*
 * Starts a mask render when a texture item is clicked, unless the position lies past the texture
 * adapter's maxPosition.
 */
package app.mask.listeners;

import app.adapter.SelectableAdapter;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class ForegroundSizeListener implements SelectableAdapter.ItemClickListener {


    public final MaskFragment fragment;

    public ForegroundSizeListener(MaskFragment frag) {
        this.fragment = frag;
    }
    @Override
    public void onItemClick(int position)
    {

        int maxPosition = fragment.textureAdapter.maxPosition;

        if (position > maxPosition) return;



        // The overlay selection is copied too, so the render uses both lists' current choices
        // whichever list was clicked.
        fragment.settings.textureIndex = fragment.textureAdapter.selectedItem;
        fragment.settings.overlayIndex = fragment.overlayAdapter.selectedItem;


        fragment.startRenderTask();


    }
}
