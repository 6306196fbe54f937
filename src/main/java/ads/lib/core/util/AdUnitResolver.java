package ads.lib.core.util;

import android.content.Context;

/**
 * Turns an ad id of the config into the unit id to request; the config already holds unit ids.
 */
public class AdUnitResolver {
    private static AdUnitResolver instance;

    public static AdUnitResolver getInstance() {
        if (instance == null) {
            instance = new AdUnitResolver();
        }
        return instance;
    }

    public String resolve(Context context, String id) {
        return id;
    }
}
