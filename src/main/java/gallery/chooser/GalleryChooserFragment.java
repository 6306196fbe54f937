/*
 * When the view is created, the fragment fills photos with content Uris of all device images,
 * newest first. It shows them in a three-column grid whose thumbnails are decoded on the main
 * thread when each cell is bound. Taps change the selected list. finishSelection decodes each
 * selected Uri, asks for the picker to be popped, then hands the listener the bitmaps that
 * decoded. singleMode and selectionListener are public fields to set before use.
 */
package gallery.chooser;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app picker of the device's images (MediaStore). In single mode a tap picks one photo; else
 * taps toggle photos and Done picks them. The picked photos, decoded at most 1024 px a side, go
 * to selectionListener and the picker closes; Back closes it without a result.
 */
public class GalleryChooserFragment extends Fragment {

    public interface SelectionListener {
        void onPhotosSelected(List<Bitmap> photos);
    }

    /**
     * The bound for the returned photos; thumbnails use 256.
     */
    public static final int MAX_SIDE = 1024;

    public boolean singleMode;
    public SelectionListener selectionListener;
    /**
     * photos is rebuilt by loadPhotos on each onCreateView. selected is not cleared there, so
     * earlier picks survive a recreated view.
     */
    public final List<Uri> photos = new ArrayList<>();
    public final List<Uri> selected = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);
        root.findViewById(R.id.btnBack).setOnClickListener(v -> handleBack());
        View done = root.findViewById(R.id.btnDone);
        // singleMode is read here once, so changing it later leaves Done shown or hidden as
        // before. Taps read it again each time.
        done.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        done.setOnClickListener(v -> finishSelection());
        loadPhotos();
        RecyclerView grid = root.findViewById(R.id.rvGallery);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(new PhotoAdapter());
        return root;
    }

    public void loadPhotos() {
        photos.clear();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the _ID column is queried; each Uri is built by appending the id to the collection
        // Uri. A null cursor or a caught SecurityException leaves the list empty.
        try (Cursor cursor = requireContext().getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** Decodes the image, subsampled so no side exceeds maxSide; null if it can't be read. */
    public Bitmap decode(Uri uri, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass reads only the dimensions into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles until the longest side divided by it is at most maxSide. A
            // 4000x3000 image with maxSide 1024 tries 1 (4000) and 2 (2000), then stops at 4,
            // giving about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is reopened because the first pass has consumed it.
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void finishSelection() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (Uri uri : selected) {
            Bitmap bitmap = decode(uri, MAX_SIDE);
            // Uris that fail to decode are dropped without notice, so the list can be shorter than
            // selected.
            if (bitmap != null) bitmaps.add(bitmap);
        }
        // The pop is requested before the listener runs. popBackStack is asynchronous, so the
        // fragment may still be attached during the callback.
        close();
        // With no decoded photo the listener is not called, and the picker closes as it does on
        // Back.
        if (selectionListener != null && !bitmaps.isEmpty()) {
            selectionListener.onPhotosSelected(bitmaps);
        }
    }

    public void handleBack() {
        close();
    }

    /** The picker is the last screen put on the back stack, so popping it closes it. */
    public void close() {
        getParentFragmentManager().popBackStack();
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Each cell's side is a third of the grid's current width, matching the three spans.
            int side = parent.getWidth() / 3;
            image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(4, 4, 4, 4);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Uri uri = photos.get(position);
            ImageView image = (ImageView) holder.itemView;
            // Decoded synchronously on the main thread, at most 256 px a side, each time the cell
            // is bound.
            image.setImageBitmap(decode(uri, 256));
            // The padding of 4 px lets this background show as a blue border on selected cells.
            image.setBackgroundColor(selected.contains(uri) ? Color.rgb(33, 150, 243) : Color.TRANSPARENT);
            image.setOnClickListener(v -> {
                if (singleMode) {
                    // In single mode a tap replaces any earlier pick and finishes at once.
                    selected.clear();
                    selected.add(uri);
                    finishSelection();
                    return;
                }
                // remove returns false when the Uri was absent, so this one line toggles: a
                // present Uri is removed, an absent one is added.
                if (!selected.remove(uri)) selected.add(uri);
                // Rebinds only this cell so its border updates. getAdapterPosition gives the
                // cell's current position, not the one it was bound at.
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
