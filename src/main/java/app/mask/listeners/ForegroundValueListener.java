/*
 * Copies the selected texture position straight into settings.textureIndex, with no range check
 * and no render.
 */
package app.mask.listeners;

import app.adapter.SelectableAdapter;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class ForegroundValueListener implements SelectableAdapter.ItemSelectListener {


    public final MaskFragment fragment;

    public ForegroundValueListener(MaskFragment frag) {
        this.fragment = frag;
    }
    @Override
    public void onItemSelected(int position) {

        fragment.settings.textureIndex = position;
    }
}
