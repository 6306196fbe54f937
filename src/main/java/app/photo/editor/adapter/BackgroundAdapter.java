/*
 * Lists asset image paths as square 64 dp cells built in code, reusing FontAdapter's holder: its
 * sample view shows the image as a background and its selectionView carries the blue frame. Images
 * are decoded at reduced size on every bind. The selection is kept here as an index and applied on
 * bind, and setSelectedIndex redraws every row so the frame moves.
 */
package app.photo.editor.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.adapter.FontAdapter;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * Thumbnails of asset image paths. A tap goes to selectListener.onFontSelected; the item at
 * selectedIndex is framed in blue.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    public List<String> items;
    public FontAdapter.FontSelectListener selectListener;
    /**
     * -1 means no item; previousIndex is only recorded, since binding reads selectedIndex alone.
     */
    public int previousIndex = -1;
    public int selectedIndex = -1;

    public BackgroundAdapter(List<String> items) {
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        // Rebinding every row also decodes every visible image again.
        notifyDataSetChanged();
    }

    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64 dp to pixels: at density 2.0 the cell is 128 px square with 128 / 16 = 8 px
        // padding on each side.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setPadding(size / 16, size / 16, size / 16, size / 16);
        TextView thumb = new TextView(parent.getContext());
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FontAdapter.FontViewHolder(cell, thumb);
    }

    @Override
    public void onBindViewHolder(FontAdapter.FontViewHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel on each side, so a 1024x1024 asset decodes to
        // 256x256, about a sixteenth of the memory.
        options.inSampleSize = 4;
        try (InputStream in = holder.itemView.getContext().getAssets().open(items.get(position))) {
            holder.sample.setBackground(new BitmapDrawable(holder.itemView.getResources(), BitmapFactory.decodeStream(in, null, options)));
        } catch (IOException e) {
            // An unreadable path leaves the cell blank instead of showing a recycled holder's
            // image.
            holder.sample.setBackground(null);
        }
        // Both branches are needed because holders are recycled; without the else an old frame
        // would stay on an unselected row.
        if (position == selectedIndex) holder.selectionView.setBackgroundResource(R.drawable.selected_color_blue);
        else holder.selectionView.setBackgroundColor(Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) selectListener.onFontSelected(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
