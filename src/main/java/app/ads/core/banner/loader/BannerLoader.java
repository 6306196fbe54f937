package app.ads.core.banner.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads a banner into its container. Ads are not shown in this build: the request finds no ad, so
 * the container stays hidden.
 */
public class BannerLoader {
    public static void loadBanner(Activity activity, ViewGroup container, int count, String unitId, boolean collapsible) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
