/*
 * Lists font samples in a RecyclerView, each cell a frame holding "Abc" in one asset font. The
 * adapter has no selection logic of its own: taps and selectPosition both go to
 * fontSelectListener. The highlight is drawn from selectedPosition at bind time, so it moves only
 * after selectedPosition changes and the cells are rebound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Font samples ("Abc" in each font of assets font_text/). A tap calls
 * fontSelectListener.onFontSelected; the listener keeps the selection and restyles the cells.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public interface FontSelectListener {
        void onSelectionChanged(int oldPosition, int newPosition);

        void onFontSelected(int position);
    }

    public final String[] fontNames;
    public final Context context;
    /** Cell side in px; 0 lets the cell wrap its sample. */
    public final int itemSize;
    public FontSelectListener fontSelectListener;
    public int previousPosition = -1;
    /**
     * The position drawn with the highlight; -1 highlights none. Nothing in this class changes it.
     */
    public int selectedPosition = -1;

    public FontAdapter(String[] fontNames, Context context, int itemSize) {
        // A null array becomes an empty one, so getItemCount returns 0 and no cell is bound.
        this.fontNames = fontNames == null ? new String[0] : fontNames;
        this.context = context;
        this.itemSize = itemSize;
    }

    /** Selects a position as a tap on it would. */
    public void selectPosition(int position) {
        // Positions past the end are ignored, and nothing happens while no listener is set.
        if (fontSelectListener != null && position < fontNames.length) {
            fontSelectListener.onFontSelected(position);
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // The cell is a square twice itemSize on each side, e.g. itemSize 60 gives 120 by 120 px;
        // 0 or less falls back to wrap content.
        int size = itemSize > 0 ? itemSize * 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        TextView sample = new TextView(context);
        sample.setGravity(Gravity.CENTER);
        sample.setTextColor(Color.WHITE);
        sample.setText("Abc");
        sample.setPadding(12, 12, 12, 12);
        cell.addView(sample, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FontViewHolder(cell, sample);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        try {
            // A name like "a.ttf" loads "font_text/a.ttf"; a missing or unreadable font throws a
            // RuntimeException, and the sample then shows the default typeface.
            holder.sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_text/" + fontNames[position]));
        } catch (RuntimeException e) {
            holder.sample.setTypeface(Typeface.DEFAULT);
        }
        // The frame itself is the selection view, so its background tints the whole cell.
        holder.selectionView.setBackgroundColor(position == selectedPosition ? Color.rgb(33, 150, 243) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if (fontSelectListener != null) {
                // The position is read when the tap happens, not captured at bind time, so a cell
                // reused or moved since binding reports its current position.
                fontSelectListener.onFontSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout selectionView;
        public final TextView sample;

        public FontViewHolder(FrameLayout cell, TextView sample) {
            super(cell);
            this.selectionView = cell;
            this.sample = sample;
        }
    }
}
