/*
 * Shows each SortableEntry as a padded ImageView thumbnail: entries with rank 2 are decoded from
 * the file path in url, all others from the asset path in title. Decoding happens synchronously on
 * every bind with no caching. A tap passes the entry and its current adapter position to the
 * FrameLoadCallback's addSticker.
 */
package app.editor.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.editor.feature.sticker.view.FrameLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.model.SortableEntry;

/** Sticker thumbnails (asset path in title, or file path in url); a tap hands the entry on. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public final ArrayList<SortableEntry> items;
    public final Context context;
    public final FrameLoadCallback callback;
    /**
     * Optional cell size; only its width and height are copied, and when it is null cells wrap
     * their content. It is read when holders are created, so existing holders keep their old size.
     */
    public LinearLayout.LayoutParams layoutParams;

    public StickerAdapter(ArrayList<SortableEntry> items, Context context, FrameLoadCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // These 8s are pixels, not dp.
        view.setPadding(8, 8, 8, 8);
        view.setLayoutParams(layoutParams != null
                ? new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SortableEntry entry = items.get(position);
        Bitmap bitmap = null;
        // Only rank 2 reads from a file path; every other rank opens title from the assets.
        if (entry.rank == 2) {
            bitmap = BitmapFactory.decodeFile(entry.url);
        } else {
            try (InputStream in = context.getAssets().open(entry.title)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        holder.image.setImageBitmap(bitmap);
        // The position is read at tap time so it stays current after items move; it is NO_POSITION
        // (-1) if the holder has been removed.
        holder.image.setOnClickListener(v -> callback.addSticker(entry, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
