package app.adkit.config;

import android.content.Context;

import ads.lib.core.manager.AdConfig;

import d.v.z;

/**
 * Ad settings under their config keys: the native ad unit id ("am_na") of the downloaded config,
 * which UpdateResponseHandler stores in AdConfig; empty when none is set.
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
        return z.f_3.equals(key) ? AdConfig.getInstance().nativeId : "";
    }
}
