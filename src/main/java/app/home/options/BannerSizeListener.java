/*
 * Watches the banner view's layout. On each global layout pass it registers a new
 * BannerHeightUpdater on that same view and hands it this object, so the updater can reach the
 * view, the activity and the container id.
 */
package app.home.options;

import android.view.View;
import android.view.ViewTreeObserver;

import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

public class BannerSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final BaseHomeActivity host;
  public final View view;
  public final StartHomeActivity activity;
  public final int containerId;

  public BannerSizeListener(BaseHomeActivity host, View view, StartHomeActivity activity, int containerId) {
    this.host = host;
    this.view = view;
    this.activity = activity;
    this.containerId = containerId;
  }


  @Override
  public void onGlobalLayout() {
    this.view.getViewTreeObserver().addOnGlobalLayoutListener(new BannerHeightUpdater(this));
  }
}
