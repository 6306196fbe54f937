/*
 * Binds saved creation files to a RecyclerView. Each row inflates item_creation, loads the
 * RatioItem's path into its image with Glide, and attaches a CreationClickListener that carries
 * the row's holder and the adapter's listener.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.bumptech.glide.Glide;

import app.home.options.CreationClickListener;
import app.ratio.RatioItem;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the saved creations; a tap goes to CreationClickListener.
 */
public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.ViewHolder> {

  /** Marks what a tap on a creation is handed to (see CreationListener). */
  public interface CreationItemListener {
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public ViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.imvCreation);
    }
  }

  public final Context context;
  public final List<RatioItem> items;
  public final CreationItemListener listener;

  public CreationsAdapter(Context context, List<RatioItem> items, CreationItemListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Glide decodes the file off the main thread and center-crops it to fill the view. Calling
    // into on a recycled holder replaces any load still pending for that view.
    Glide.with(context).load(new File(items.get(position).path)).centerCrop().into(holder.image);
    // Setting the listener on every bind replaces the one left from the row's previous item.
    holder.itemView.setOnClickListener(new CreationClickListener(holder, listener));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
