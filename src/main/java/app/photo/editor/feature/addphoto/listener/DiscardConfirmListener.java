/*
 * Confirming the discard dialog asks the editor activity to remove the fragment tagged
 * "photoFragment", so the add-photo screen closes and its picked photos are not applied.
 */
package app.photo.editor.feature.addphoto.listener;

import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

/**
 * Confirming the discard dialog closes the add-photo screen without a result.
 */
public class DiscardConfirmListener implements DialogInterface.OnClickListener {
    public final AddPhotoDetailsFragment fragment;

    public DiscardConfirmListener(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The instanceof test also skips the call when the fragment is detached, because
        // getActivity() then returns null.
        if (fragment.getActivity() instanceof EditActivity) {
            ((EditActivity) fragment.getActivity()).removeFragmentByTag("photoFragment");
        }
    }
}
