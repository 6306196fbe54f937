/*
 * Feeds a RecyclerView with one ImageView per entry of CalloutFragment.calloutResIds. Taps go to
 * itemListener as positions into that same array, so CalloutItemListener can look up the shape
 * directly.
 */
package photo.editor.core.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;

/**
 * Grid of the callout bubble shapes; a tap reports the shape's position in calloutResIds.
 */
public class CalloutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemListener {
        void onItemSelected(int position);
    }

    public final ItemListener itemListener;

    public CalloutAdapter(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each cell is a third of the parent's width and three quarters as tall: a 900-pixel
        // parent gives 300 by 225. Before the parent is measured its width is 0, so the cell falls
        // back to full width and 120 pixels.
        int side = parent.getWidth() / 3;
        image.setLayoutParams(new RecyclerView.LayoutParams(side > 0 ? side : ViewGroup.LayoutParams.MATCH_PARENT, side > 0 ? side * 3 / 4 : 120));
        image.setPadding(12, 12, 12, 12);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(CalloutFragment.calloutResIds[position]);
        // getAdapterPosition is read at tap time, so the reported position follows any later shift
        // of the item.
        holder.itemView.setOnClickListener(v -> itemListener.onItemSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return CalloutFragment.calloutResIds.length;
    }
}
