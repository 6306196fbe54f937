package app.photo.editor.feature.addphoto.listener;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import app.blur.editor.DataView;
import app.sticker.overlay.StickerView;

/**
 * Every photo or sticker layer added to the add-photo container reports its selection and
 * duplication to the add-photo screen, whichever screen created it.
 */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final AddPhotoDetailsFragment fragment;

    public HierarchyChangeListener(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof DataView) {
            ((DataView) child).getData().displayMatrix = new Matrix(fragment.buildDisplayMatrix());
        }
        if (child instanceof StickerView) {
            fragment.setupSticker((StickerView) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
