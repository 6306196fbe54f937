/*
 * Loads a frame image from assets, passes it to FrameFragment with a matching mask, and switches
 * the fragment's UI from frame browsing to the editing view.
 */
package editor.frame;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.frame.FrameFragment;

import com.photo.editor.feature.sticker.view.FrameLoadCallback;
import app.model.SortableEntry;

import java.io.IOException;
import java.io.InputStream;

public class FrameLoadListener implements FrameLoadCallback {
    public final FrameFragment fragment;

    public FrameLoadListener(FrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addSticker(SortableEntry entry, final int position) {
        // The entry's title holds the asset path of the frame image.
        String assetPath = entry.title;
        AssetManager assets = fragment.context.getAssets();
        Bitmap frameBitmap = null;
        try (InputStream inputStream = assets.open(assetPath)) {
            // A failed open or read is swallowed and leaves frameBitmap null. decodeStream also
            // returns null for data it cannot decode.
            frameBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException exception) {
        }
        if (frameBitmap == null) {
            // Without a decoded image, the slot at this position is given null for both bitmaps.
            fragment.setFrameBitmaps(position, null, null);
        } else {
            // Opaque black mask with the frame's size
            Bitmap maskBitmap = Bitmap.createBitmap(
                frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawColor(Color.BLACK);
            // The mask is a separate ARGB_8888 bitmap filled with opaque black, sized exactly like
            // the frame.
            fragment.setFrameBitmaps(position, frameBitmap, maskBitmap);
        }
        // The UI switches to the editing view whether or not the frame loaded.
        fragment.imbChooseFrame.setVisibility(View.VISIBLE);
        fragment.transparentFrame.setVisibility(View.VISIBLE);
        fragment.frameCategory.setVisibility(View.GONE);
        fragment.mViewPager.setVisibility(View.GONE);
        fragment.contentLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.background_content));
        fragment.mHeader.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.black));
        fragment.mDivider.setVisibility(View.INVISIBLE);
        fragment.mTitle.setTextColor(ContextCompat.getColor(fragment.context, R.color.white));
        // MULTIPLY with white keeps the icon's colours.
        fragment.btnCancel.setColorFilter(ContextCompat.getColor(fragment.context, R.color.white), PorterDuff.Mode.MULTIPLY);
        fragment.mViewImage.setVisibility(View.VISIBLE);
        fragment.mBtnOk.setVisibility(View.VISIBLE);
    }
}
