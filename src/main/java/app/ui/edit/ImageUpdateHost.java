package app.ui.edit;

import android.graphics.Bitmap;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;

import d.n.a.a;
import d.n.a.j_2;
import d.n.a.r;

import app.photo.editor.base.BaseFragment;
import app.blur.editor.BlurFragment;

/**
 * Takes the blur result. It adds the bitmap to history, runs a transaction on the blur fragment,
 * then refreshes the effect fragment if one exists.
 */
public class ImageUpdateHost implements BlurFragment.BlurListener
{
    public final EditActivity editActivity;
    public ImageUpdateHost(EditActivity editActivity)
    {
        this.editActivity = editActivity;
    }
    @Override
    public void onBitmapReady(Bitmap bitmap)
    {
        // History is pushed before the transaction and before the effect fragment's image is
        // updated.
        editActivity.pushHistory(bitmap);

        j_2 manager = (j_2) editActivity.t();

        r transaction = new a(manager);
        transaction.h(editActivity.blurFragment);
        transaction.d();

        BaseFragment oldEffect = (EffectFragment) editActivity.t().c("effectFragment");
        // The effect fragment may not exist, so it is refreshed only when found under
        // "effectFragment".
        if (oldEffect!=null)
            oldEffect.updateImage();
    }
    /**
     * The enabled value is ignored. This runs the same transaction as onBitmapReady, but without
     * adding to history.
     */
    @Override
    public void onUndoEnabledChanged(boolean enabled)
    {

        j_2 manager = (j_2) editActivity.t();

        r transaction = new a(manager);
        transaction.h(editActivity.blurFragment);
        transaction.d();

    }
}
