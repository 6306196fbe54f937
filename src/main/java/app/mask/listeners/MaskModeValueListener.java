/*
 * Records the selected mode id in fragment.selectedIndex. OpacitySeekListener reads it to choose
 * between changing the gradient alpha and showing a plain copy of the source.
 */
package app.mask.listeners;

import app.adapter.SelectableAdapter;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskModeValueListener implements SelectableAdapter.ItemSelectListener {


    public final MaskFragment fragment;
    public MaskModeValueListener(MaskFragment fragment) {
        this.fragment = fragment;
    }


    @Override

    public void onItemSelected(int selectedId)
    {

        fragment.selectedIndex = selectedId;

    }


}
