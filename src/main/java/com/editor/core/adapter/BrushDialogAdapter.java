/*
 * Shows one thumbnail per asset path, decoding each from the app's assets whenever a cell is
 * bound, and paints a blue background behind the cell at selectedIndex. A tap only reports the
 * tapped position through onItemSelectedCallback. The highlight moves only when setSelectedIndex
 * is called, which rebinds every cell.
 */
package com.editor.core.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Grid of asset thumbnails (brush textures or shapes) in the Draw tool's dialogs. The selected
 * cell is highlighted; a tap reports its index.
 */
public class BrushDialogAdapter extends RecyclerView.Adapter<BrushDialogAdapter.Holder> {

    public interface OnItemSelectedCallback {
        void onItemSelected(int index);
    }

    public final List<String> assetPaths;
    public OnItemSelectedCallback onItemSelectedCallback;
    public int selectedIndex;
    public int previousIndex;

    public BrushDialogAdapter(List<String> assetPaths) {
        this.assetPaths = assetPaths;
    }

    public void setSelectedIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        // A full refresh redraws both the previously highlighted cell and the newly highlighted
        // one.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brush, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Decoding runs on the main thread at every bind. An IOException is only logged, leaving
        // whatever image the reused holder showed before.
        try (InputStream in = holder.itemView.getContext().getAssets().open(assetPaths.get(position))) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setBackgroundColor(position == selectedIndex ? Color.parseColor("#2196F3") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time rather than captured at bind, so the index
            // stays right after items move; it is NO_POSITION (-1) if the holder is no longer
            // bound.
            if (onItemSelectedCallback != null) onItemSelectedCallback.onItemSelected(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvBrush);
        }
    }
}
