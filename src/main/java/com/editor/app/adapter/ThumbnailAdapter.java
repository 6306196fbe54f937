/*
 * Thumbnails are built the first time a position is bound and cached by position, so scrolling
 * back reuses them: position 0 is scaled from the given photo, and each other position decodes its
 * drawable resource once. A click moves the selection to the clicked item, repaints only the old
 * and new items, then tells the value listener and the item listener, in that order.
 */
package com.editor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableAdapter;

/**
 * Strip of picture thumbnails; item 0 ("none") shows the photo itself. The selected item gets the
 * selected background colour.
 */
public class ThumbnailAdapter extends SelectableAdapter<ThumbnailAdapter.Holder> {
    public final Bitmap sourceBitmap;
    public final int[] resIds;
    public final int colorRes, selectedColorRes, kind;
    public final Context context;
    public int maxPosition;
    /**
     * One slot per resource id, null until that position is first bound.
     */
    private final Bitmap[] thumbs;

    public ThumbnailAdapter(Bitmap sourceBitmap, int[] resIds, ItemClickListener listener, int colorRes, int selectedColorRes,
                            int max, boolean unused, Context context, int kind) {
        this.sourceBitmap = sourceBitmap;
        this.resIds = resIds;
        this.listener = listener;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.context = context;
        this.kind = kind;
        maxPosition = Math.min(max, resIds.length - 1);
        thumbs = new Bitmap[resIds.length];
    }

    public void setSelectedIndex(int index) {
        selectedItem = index;
        // Repaints every item, not just the old and new selection.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // A 64 dp square; the padding of a sixteenth (4 dp) lets the background colour show as a
        // border around the image.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (thumbs[position] == null) {
            // resIds[0] is never decoded; position 0 always shows sourceBitmap.
            Bitmap full = position == 0 ? sourceBitmap : BitmapFactory.decodeResource(context.getResources(), resIds[position]);
            // Scaled to 64 pixels wide, keeping the shape: 1080x1920 gives 64x113 (64*1920/1080,
            // rounded down). Math.max keeps a very wide image at least 1 pixel high.
            thumbs[position] = Bitmap.createScaledBitmap(full, 64, Math.max(1, 64 * full.getHeight() / full.getWidth()), true);
        }
        holder.image.setImageBitmap(thumbs[position]);
        holder.image.setBackgroundColor(context.getResources().getColor(position == selectedItem ? selectedColorRes : colorRes));
        holder.image.setOnClickListener(v -> {
            // Read when clicked, because the position bound earlier can be stale after list
            // changes; NO_POSITION means the holder is leaving the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = selectedItem;
            selectedItem = pos;
            // Only these two items change background, so only they are rebound.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (valueListener != null) valueListener.onItemSelected(pos);
            if (listener != null) listener.onItemClick(pos);
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
