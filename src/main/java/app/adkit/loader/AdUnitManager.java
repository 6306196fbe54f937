package app.adkit.loader;

import android.content.Context;

import ads.lib.core.manager.AdConfig;

/**
 * Which ad units the ad slots request: the native unit's config key (empty: the default key) and
 * the banner unit of the downloaded config.
 */
public class AdUnitManager {
    private static AdUnitManager instance;

    public String nativeConfigKey = "";

    public static AdUnitManager getInstance() {
        if (instance == null) {
            instance = new AdUnitManager();
        }
        return instance;
    }

    public String getBannerAdUnitId(Context context) {
        return AdConfig.getInstance().getBannerUnitId(context);
    }
}
