package ads.lib.core.manager;

import android.content.Context;

/**
 * The ad unit ids the downloaded config gives (UpdateResponseHandler); empty until then.
 */
public class AdConfig {
    private static AdConfig instance;

    public String bannerId = "";
    public String interstitialId = "";
    public String nativeId = "";

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public String getInterstitialId(Context context) {
        return interstitialId;
    }

    public String getBannerUnitId(Context context) {
        return bannerId;
    }
}
