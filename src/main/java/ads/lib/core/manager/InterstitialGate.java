package ads.lib.core.manager;

import android.app.Activity;

/**
 * Stand-in for the ad kit's gate in front of each navigation (where an interstitial would show):
 * no interstitial is found here, so the action runs at once.
 */
public class InterstitialGate {

    public static void runAfterAd(Activity activity, Runnable action) {
        action.run();
    }
}
