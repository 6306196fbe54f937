/*
 * Listener for the blur tool on behalf of EditActivity. A finished bitmap is pushed onto the
 * activity's history, the blur fragment is removed, and an attached effect fragment is told to
 * update its image; an undo-state change only removes the blur fragment.
 */
package app.ui.edit;

import android.graphics.Bitmap;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.photo.editor.base.BaseFragment;
import app.blur.editor.BlurFragment;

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
        editActivity.pushHistory(bitmap);

        FragmentManager manager = editActivity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(editActivity.blurFragment);
        // commit schedules the removal rather than running it at once.
        transaction.commit();

        // With no fragment tagged "effectFragment" this is null and the refresh is skipped.
        BaseFragment oldEffect = (EffectFragment) editActivity.getSupportFragmentManager().findFragmentByTag("effectFragment");
        if (oldEffect!=null)
            oldEffect.updateImage();
    }
    @Override
    public void onUndoEnabledChanged(boolean enabled)
    {

        FragmentManager manager = editActivity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(editActivity.blurFragment);
        transaction.commit();

    }
}
