package app.ads.core.banner.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad kit's banner loader, an ad service that is not rebuilt: the request finds
 * no ad, so the container is hidden.
 */
public class BannerLoader {
    public static void loadBanner(Activity activity, ViewGroup container, int count, String unitId, boolean collapsible) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
