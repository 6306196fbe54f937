package app.adkit.config;

import android.content.Context;

/**
 * Ad settings stored on the device under their config keys; empty when none is stored.
 */
public class RemoteAdConfig {
    private static RemoteAdConfig instance;

    public static RemoteAdConfig getInstance() {
        if (instance == null) {
            instance = new RemoteAdConfig();
        }
        return instance;
    }

    public String getString(Context context, String key) {
        return context.getSharedPreferences("remote_ad_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
