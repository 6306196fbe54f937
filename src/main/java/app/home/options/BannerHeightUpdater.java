/*
 * Sizes the ads container from the banner view's height once layout has run. BannerSizeListener
 * registers it on that same view, and it unregisters itself on its first callback, so each
 * instance acts once.
 */
package app.home.options;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

/** Sizes the ads container to the banner's height minus the bottom padding, once. */
public class BannerHeightUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

  public final BannerSizeListener sizeListener;


  @Override
  public void onGlobalLayout() {
    // It unregisters first so later layout passes do not call back in. API 16 added
    // removeOnGlobalLayoutListener; older releases only have the deprecated name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      sizeListener.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      sizeListener.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    View adsView = this.sizeListener.activity.findViewById(this.sizeListener.containerId);

    ViewGroup.LayoutParams layoutParams = adsView.getLayoutParams();
    // For example, a banner 300 px tall with 24 px of bottom padding gives the container 276 px.
    layoutParams.height = this.sizeListener.view.getHeight() - (int) this.sizeListener.activity.getResources().getDimension(R.dimen.banner_padding_bottom);
  }

  public BannerHeightUpdater(BannerSizeListener sizeListener) {
    this.sizeListener = sizeListener;
  }
}
