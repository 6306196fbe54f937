/*
 * Plain data for one ad entry, read through getters. The public fields are filled by the Gson
 * converter the Retrofit client uses, so the field names must match the server's JSON keys.
 */
package com.solvalor.newpiceditorrepo.ads.model;

/**
 * One ad of the app's own ad server.
 */
public class Ads {
    public String packageName;
    public String link;
    public String iconLink;
    public String coverLink;
    public String appName;
    public String description;
    public String actionText;

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }
}
