/*
 * Click handler for one creation thumbnail. On tap it reads the holder's current adapter position,
 * looks up that index in the CreationListener's list and starts EditActivity from the owner's host
 * activity.
 */
package app.home.options;

import android.content.Intent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;

import app.ratio.RatioItem;

/**
 * Opens the tapped creation in EditActivity, passing the item's path as "path".
 */
public class CreationClickListener implements View.OnClickListener {

  public final CreationsAdapter.ViewHolder holder;
  public final CreationsAdapter.CreationItemListener listener;

  public CreationClickListener(CreationsAdapter.ViewHolder holder, CreationsAdapter.CreationItemListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (this.listener != null) {
      // Reading the position at click time, not at bind time, keeps it correct after items move.
      int position = holder.getAdapterPosition();

      // The interface is cast to reach the list and owner, so any other CreationItemListener
      // implementation throws ClassCastException here.
      CreationListener listener = (CreationListener) this.listener;

      Intent intent = new Intent(listener.owner.home, EditActivity.class);
      intent.putExtra("path", ((RatioItem) listener.items.get(position)).path);
      // This path always sends an empty "action".
      intent.putExtra("action", "");

      listener.owner.home.startActivity(intent);
    }
  }

}
