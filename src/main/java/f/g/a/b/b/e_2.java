package f.g.a.b.b;

import android.app.Activity;

/**
 * The gate in front of each navigation (where an interstitial would show). Ads are not shown in
 * this build, so the action runs at once.
 */
public class e_2 {

    public static void e(Activity activity, Runnable action) {
        action.run();
    }
}
