package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip adapter with one selected item; reports clicks and the newly selected position.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public interface ItemSelectListener {
        void onItemSelected(int pos);
    }

    public int selectedItem;
    public ItemClickListener listener;
    public ItemSelectListener valueListener;
}
