/*
 * Lists saved creations from the save folder in a three-column grid. onCreate loads them through
 * EditorUtils, sorts them with AlbumItemComparator and binds them with a CreationsAdapter, whose
 * bind step adds a click handler that opens the tapped item's path in EditActivity. The adapter
 * and the click handler share items, so both see the same sorted order.
 */
package com.solvalor.newpiceditorrepo.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;

import app.ratio.RatioItem;

import common.utils.EditorUtils;

import editor.background.AlbumItemComparator;

import java.util.Collections;
import java.util.List;

/**
 * All saved creations, oldest first; a tap opens one in the editor.
 */
public class AlbumActivity extends AppCompatActivity {

  public List<RatioItem> items;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_album);
    items = EditorUtils.listCreations(this, getString(R.string.save_folder));
    Collections.sort(items, new AlbumItemComparator(this));
    RecyclerView album = findViewById(R.id.rcvAlbum);
    album.setLayoutManager(new GridLayoutManager(this, 3));
    album.setAdapter(new CreationsAdapter(this, items, null) {
      @Override
      public void onBindViewHolder(CreationsAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is read at tap time, so the tap follows the item after the list changes.
        // The listener is set after super, so it replaces any listener the base bind installed.
        holder.itemView.setOnClickListener(v -> openEditor(items.get(holder.getAdapterPosition()).path));
      }
    });
  }

  /** Opens the editor on the file, as a tap on the home screen's creations does. */
  public void openEditor(String path) {
    Intent intent = new Intent(this, EditActivity.class);
    intent.putExtra("path", path);
    intent.putExtra("action", "");
    startActivity(intent);
  }
}
