/*
 * Shows a list of colour tokens as round swatches. onBindViewHolder parses each token and wires
 * taps to itemClickListener. It rings the swatch at selectedPosition in strokeColor, or white, and
 * gives the others a grey edge. setSelected changes the selection and rebinds every item.
 * strokeColor and itemClickListener are read at bind or tap time, so they can be set after
 * construction.
 */
package pic.editor.core.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Token;

import java.util.List;

/**
 * Round colour swatches from a list of colour tokens ("none" shows the word); the selected one
 * is ringed. A tap calls itemClickListener with the position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final List<Token> items;
    public OnItemClickListener itemClickListener;
    /** Colour resource of the ring around the selected swatch; 0 is white. */
    public int strokeColor;
    /** Drawable resource behind the selected swatch; 0 is none. */
    public int selectedStrokeDrawable;
    public int selectedPosition = -1;

    public ColorAdapter(List<Token> items) {
        this.items = items;
    }

    /** Marks position as selected; -1 clears the selection. */
    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Each swatch is 36 dp square, with a sixth of that as margin on each side; at density 2
        // that is 72 pixels with 12-pixel margins.
        int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(10);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String token = items.get(position).color;
        boolean none = "none".equals(token);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // Every token other than "none" must be a colour string that Color.parseColor accepts,
        // such as #RRGGBB, or binding throws.
        swatch.setColor(none ? Color.WHITE : Color.parseColor(token));
        int ring = strokeColor != 0 ? holder.itemView.getResources().getColor(strokeColor) : Color.WHITE;
        // The selected swatch gets a 6-pixel ring and every other swatch a 1-pixel grey edge.
        swatch.setStroke(position == selectedPosition ? 6 : 1, position == selectedPosition ? ring : Color.GRAY);
        holder.view.setBackground(swatch);
        // The text is set on every bind, because a recycled view can still hold an earlier "none".
        holder.view.setText(none ? "none" : "");
        holder.view.setTextColor(Color.BLACK);
        holder.view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time, so it stays right after items move. Without a
                // listener a tap does nothing.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView view;

        public ViewHolder(TextView view) {
            super(view);
            this.view = view;
        }
    }
}
