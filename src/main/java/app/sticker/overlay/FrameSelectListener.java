/*
 * Handles a tap on a frame thumbnail: it moves the adapter's selection highlight, then decodes the
 * tapped asset as the fragment's source bitmap and fits it into the canvas view.
 */
package app.sticker.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.photo.editor.feature.sticker.view.FrameLoadCallback;
import common.utils.EditorUtils;
import app.model.SortableEntry;

import java.io.IOException;
import java.io.InputStream;

public class FrameSelectListener implements FrameLoadCallback {
    public final OverlayFragment fragment;

    public FrameSelectListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addSticker(SortableEntry entry, int position) {
        // Remembers the old selection so both rows can be redrawn, the old one losing its mask and
        // the new one gaining it.
        this.fragment.frameAdapter.previousPosition = this.fragment.frameAdapter.selectedPosition;
        this.fragment.frameAdapter.selectedPosition = position;
        // Skips the redraw while nothing was selected yet, since positions start at -1.
        if(this.fragment.frameAdapter.previousPosition >= 0)
            this.fragment.frameAdapter.notifyItemChanged(this.fragment.frameAdapter.previousPosition);
        if(position >= 0)
            this.fragment.frameAdapter.notifyItemChanged(position);
        // entry.title holds an asset path such as overlay2/name, built in onCreateView.
        try (InputStream in = fragment.getActivity().getAssets().open(entry.title)) {
            fragment.sourceBitmap = BitmapFactory.decodeStream(in);
            fragment.canvasView.setSrcBitmap(fragment.sourceBitmap);
            // Reserves 106dp at the top; at density 3 that is 318px, so a 2000px-tall canvas
            // leaves 1682px for fitting.
            float topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, fragment.getResources().getDisplayMetrics());
            int heightCanvas = (int) (fragment.canvasHeight - topOffset);
            fragment.canvasView.setCanvasMatrix(
                    EditorUtils.fitCenterMatrix(fragment.sourceBitmap, fragment.canvasWidth, heightCanvas));
        } catch (IOException e) {
            // On a read failure the highlight has already moved but the bitmap and matrix stay as
            // they were.
            e.printStackTrace();
        }
    }
}
