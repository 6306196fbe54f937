package app.photo.editor.feature.photo.sort;

import android.graphics.Bitmap;

import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import java.util.Comparator;

/**
 * Orders the picked photos widest shape first, so photos laid out side by side have alike shapes.
 */
public class PhotoComparator implements Comparator<Bitmap> {

    public final AddPhotoDetailsFragment fragment;

    public PhotoComparator(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Bitmap first, Bitmap second) {
        return Float.compare((float) second.getWidth() / second.getHeight(), (float) first.getWidth() / first.getHeight());
    }
}
