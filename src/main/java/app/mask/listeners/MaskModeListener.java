/*
 * Switches the mask mode on click. Id 0 hides the opacity, hue and support footer controls and
 * shows an unmodified copy of the source bitmap. Any other id shows those controls and renders the
 * mask.
 */
package app.mask.listeners;

import android.graphics.Bitmap;
import android.view.View;

import app.adapter.SelectableAdapter;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskModeListener implements SelectableAdapter.ItemClickListener {


    public final MaskFragment fragment;



    public MaskModeListener(MaskFragment fragment) {
        this.fragment = fragment;
    }





    @Override
    public void onItemClick(int selectedId)
    {

        fragment.opacityView.setVisibility(selectedId == 0 ? View.GONE : View.VISIBLE);

        fragment.hueView.setVisibility(selectedId == 0 ? View.GONE : View.VISIBLE);
        fragment.supportFooter.setVisibility(selectedId == 0 ? View.GONE : View.VISIBLE);
        if (selectedId == 0)
        {
            // The mutable copy keeps maskBitmap a separate bitmap from sourceBitmap.
            fragment.maskBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                fragment.maskView.invalidate();


            return;
        }
        fragment.renderMask();




    }
}
