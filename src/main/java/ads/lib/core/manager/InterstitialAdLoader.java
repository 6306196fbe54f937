package ads.lib.core.manager;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests an interstitial for the unit id, so one is ready before it is shown.
 */
public class InterstitialAdLoader {
    public static InterstitialAd interstitialAd;

    public static void load(Context context, String unitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
