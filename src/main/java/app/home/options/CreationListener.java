/*
 * Holds the activity and the same list object handed to CreationsAdapter, so CreationClickListener
 * can map an adapter position to its item.
 */
package app.home.options;

import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;

import java.util.List;

public class CreationListener implements CreationsAdapter.CreationItemListener {

  public final HomeOptionsActivity owner;
  public final List items;

  public CreationListener(HomeOptionsActivity owner, List items) {
    this.owner = owner;
    this.items = items;
  }
}
