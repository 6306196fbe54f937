package f.g.a.b.b;

import android.app.Activity;

/**
 * Stand-in for the ad kit's gate in front of each navigation (where an interstitial would show):
 * no interstitial is found here, so the action runs at once.
 */
public class e_2 {

    public static void e(Activity activity, Runnable action) {
        action.run();
    }
}
