/*
 * Binds a list of sortable entries to thumbnail rows, loading each cover image with Picasso from a
 * bundled asset or a file path chosen by the entry's rank. It also draws a selection mask on the
 * row whose position matches selectedPosition, and forwards taps to itemClickListener, which
 * updates the selection fields and asks for the affected rows to be redrawn.
 */
package app.sticker.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.photo.editor.feature.sticker.view.FrameLoadCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.SortableEntry;

import java.io.File;
import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter {

    public final List<SortableEntry> items;
    public final Context context;
    /**
     * Layout inflated for every row; it must contain the four ids looked up in FrameViewHolder.
     */
    public int itemLayoutRes;
    /**
     * Must be set before the first tap, since the click lambda calls it without a null check.
     */
    public FrameLoadCallback itemClickListener;

    /**
     * When true, each row's text container is shown; otherwise it is kept invisible but still
     * takes its space.
     */
    public boolean showMask = false;
    /**
     * Index of the highlighted row, or -1 when none; only onBindViewHolder reads it, so rows must
     * be notified after a change.
     */
    public int selectedPosition = -1;
    /**
     * Lets the click handler redraw the row that loses the highlight.
     */
    public int previousPosition = -1;

    public OverlayAdapter(List<SortableEntry> items, Context context, boolean showMask, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.showMask = showMask;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(this.itemLayoutRes, viewGroup, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder frameViewHolder, int position) {
        FrameViewHolder holder = (FrameViewHolder) frameViewHolder;
        final SortableEntry item = this.items.get(position);
        // Stays null for any rank other than 3 or 0, and for a missing file, so no load starts and
        // a recycled ImageView keeps its earlier image.
        RequestCreator requestCreator = null;
        // rank 3: bundled asset, rank 0: file on disk
        if(item.rank == 3){
            // Picasso resolves the android_asset URI scheme to files bundled in the app's assets.
            requestCreator = Picasso.get().load("file:///android_asset/" + item.title);
        }else if(item.rank == 0) {
            // For rank 0 the title is treated as an absolute file path on disk.
            File file = new File(item.title);
            if (file.exists()) {
                requestCreator = Picasso.get().load(file);
            } else if (!TextUtils.isEmpty(null)) {
                requestCreator = Picasso.get().load((String) null);
            }
        }
        if(requestCreator != null)
            requestCreator.into(holder.coverImage, null);
        // INVISIBLE rather than GONE keeps row heights equal whether or not text is shown.
        if(this.showMask){
            holder.textContainer.setVisibility(View.VISIBLE);
        }else{
            holder.textContainer.setVisibility(View.INVISIBLE);
        }
        // Checked on every bind, so a recycled row drops a highlight that belonged to another
        // position.
        if(position == this.selectedPosition){
            holder.selectMask.setVisibility(View.VISIBLE);
        }else{
            holder.selectMask.setVisibility(View.INVISIBLE);
        }
        // The position is captured at bind time; a row rebound after inserts or removals gets a
        // fresh value.
        holder.coverImage.setOnClickListener(v -> this.itemClickListener.addSticker(item, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Caches the row's views once, so binding avoids repeated findViewById calls.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public RelativeLayout textContainer;
        public RelativeLayout selectMask;

        public FrameViewHolder(View itemView) {
            super(itemView);

            this.coverImage = itemView.findViewById(R.id.imvCover);
            // Looked up but not used while binding.
            this.titleView = itemView.findViewById(R.id.title);
            this.textContainer = itemView.findViewById(R.id.llText);
            this.selectMask = itemView.findViewById(R.id.maskSelect);
        }
    }
}
