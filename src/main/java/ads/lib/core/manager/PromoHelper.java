package ads.lib.core.manager;

import android.app.Activity;

/**
 * Promotion helper made when a result for request 256 comes back. Nothing is promoted in this
 * build; it only keeps the activity.
 */
public class PromoHelper {

    public final Activity activity;

    public PromoHelper(Activity activity) {
        this.activity = activity;
    }
}
