/*
 * Builds one inflated row per Range with an icon, label and separator, and keeps a single
 * selectedIndex that decides which row uses the active icon, the blue label and the optional
 * highlight. A tap first selects its row, which redraws every row, then reports the position to
 * clickListener; code can select a row directly with selectItem. Item size, separator and
 * highlight colour are read when rows are created or bound, so a later change shows only on rows
 * bound after it.
 */
package app.photo.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.Range;
import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/**
 * One row per tool: icon {@code icon} with label {@code label}; the selected row shows its
 * active icon {@code activeIcon}, a blue label and, when set, the highlight colour. A tap selects the
 * row and reports its position.
 */
public class ToolMenuAdapter extends RecyclerView.Adapter<ToolMenuAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public final List<Range> items;
    public final Context context;
    public String tag;
    public ItemClickListener clickListener;
    /**
     * Only width and height are copied into new RecyclerView params; when this is null the row
     * keeps the params from its layout.
     */
    public LinearLayout.LayoutParams itemParams;
    public boolean hasSeparator;
    /**
     * A colour resource id rather than a colour value, since it goes through getColor; 0 means no
     * highlight.
     */
    public int highlightColor;
    public int selectedIndex = -1;

    public ToolMenuAdapter(List<Range> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** Highlights one row; -1 highlights none. */
    public void selectItem(int position) {
        selectedIndex = position;
        // Every row is redrawn because both the old and the new selected row change their look.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tool_menu, parent, false);
        if (itemParams != null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(itemParams.width, itemParams.height));
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Range item = items.get(position);
        boolean selected = position == selectedIndex;
        holder.icon.setImageResource(selected ? item.activeIcon : item.icon);
        holder.name.setText(item.label);
        // Unselected labels use the fixed colour 0xFF424242 rather than a colour resource.
        holder.name.setTextColor(selected ? context.getResources().getColor(R.color.blue) : 0xFF424242);
        // Transparent is set explicitly so that a recycled row loses an earlier highlight.
        holder.itemView.setBackgroundColor(selected && highlightColor != 0
                ? context.getResources().getColor(highlightColor) : Color.TRANSPARENT);
        holder.separator.setVisibility(hasSeparator ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time; if the holder has been removed this is NO_POSITION (-1), which
            // clears the highlight and is still passed to the listener.
            int pos = holder.getAdapterPosition();
            // selectedIndex is updated before the callback, so a listener that reads it already
            // sees the tapped row.
            selectItem(pos);
            if (clickListener != null) {
                clickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final View separator;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgToolIcon);
            name = view.findViewById(R.id.tvToolName);
            separator = view.findViewById(R.id.viewToolSeparator);
        }
    }
}
