package f.g.a.b.b;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The gate in front of each navigation (where an interstitial would show). Ads are not shown in
 * this build, so the action runs at once.
 */
public class e_2 {

    public static void e(Activity activity, Runnable action) {
        action.run();
    }

    /** Banner request into the container: no ad is found, so the container stays hidden. */
    public static void d(Activity activity, ViewGroup container, int count, String unitId, boolean collapsible) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
