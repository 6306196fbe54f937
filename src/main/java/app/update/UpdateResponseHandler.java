/*
 * Handles the JSON array from UpdateChecker's request: it finds entries keyed by this app's
 * package name, records each one's status, and either broadcasts status 2 or stores the entry's ad
 * unit ids and starts video and interstitial loads. Status is written both to the checker and to
 * the static latestStatus. An exception while parsing sends a failure broadcast carrying the last
 * status, and a failed request sends one carrying 0.
 */
package app.update;

import android.content.Context;

import ads.lib.core.manager.AdConfig;
import ads.lib.core.manager.InterstitialAdLoader;
import ads.lib.core.manager.VideoAdManager;
import ads.lib.core.util.AdUnitResolver;

import com.solvalor.newpiceditorrepo.AppController;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateResponseHandler extends JsonHttpResponseHandler {
    /**
     * Checker whose status this handler sets and through which it broadcasts; set once in the
     * constructor.
     */
    public final UpdateChecker checker;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
        String videoKey = "am_vi";
        String nativeKey = "am_na";
        String interstitialKey = "am_in";
        String bannerKey = "am_ba";
        // A null array ends handling with no broadcast and no status change.
        if (array == null) {
            return;
        }
        try {
            String packageName = AppController.instance.getPackageName();
            int nextIndex = 0;
            // Walks every array element and every key in it, so several entries matching the
            // package are each processed in turn.
            while (true) {
                int index = nextIndex;
                if (index >= array.length()) {
                    break;
                }
                JSONObject entry = array.getJSONObject(index);
                Iterator keys = entry.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals(packageName)) {
                        this.checker.status = UpdateChecker.parseStatus(checker, entry, key);
                        UpdateChecker.latestStatus = this.checker.status;
                        // parseStatus returns 2 only for remote status 2 with version_code above
                        // 4; that case broadcasts and returns before any ad id is read.
                        if (this.checker.status == 2) {
                            this.checker.sendStatusBroadcast(true, 2);
                            return;
                        }
                        JSONObject appInfo = entry.getJSONObject(key);
                        String bannerId = appInfo.optString(bannerKey);
                        String interstitialId = appInfo.optString(interstitialKey);
                        String videoId = appInfo.optString(videoKey);
                        String nativeId = appInfo.optString(nativeKey);
                        AdConfig adConfig = AdConfig.getInstance();
                        // optString yields an empty string for a missing key, so an absent id
                        // overwrites the earlier value with an empty string.
                        adConfig.bannerId =bannerId;
                        adConfig.interstitialId =interstitialId;
                        adConfig.nativeId =nativeId;
                        // Video loading runs only for a non-empty id; the manager singleton is
                        // created on first use.
                        if (videoId != null && !videoId.equals("")) {
                            Context context = UpdateChecker.getAppContext(this.checker);
                            if (VideoAdManager.instance == null) {
                                VideoAdManager.instance = new VideoAdManager(context);
                            }
                            VideoAdManager.instance.adUnitId = AdUnitResolver.getInstance().resolve(UpdateChecker.getAppContext(this.checker), videoId);
                            Context loadContext = UpdateChecker.getAppContext(this.checker);
                            if (VideoAdManager.instance == null) {
                                VideoAdManager.instance = new VideoAdManager(loadContext);
                            }
                            VideoAdManager.instance.load();
                        }
                        if (interstitialId != null && !interstitialId.equals("")) {
                            InterstitialAdLoader.load(UpdateChecker.getAppContext(this.checker), AdConfig.getInstance().getInterstitialId(UpdateChecker.getAppContext(this.checker)));
                        }
                    }
                }
                nextIndex = index + 1;
            }
            if (UpdateChecker.latestStatus == -1) {
                UpdateChecker.latestStatus = 0;
            }
            // Reached only when no matching entry gave status 2 and nothing threw.
            this.checker.new UpdateTask().execute();
        } catch (Exception unused) {
            // Reports failure with the status as last set on the checker, 0 if none was parsed.
            this.checker.sendStatusBroadcast(false, this.checker.status);
        }
    }



    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A failed request broadcasts status 2 with update_app 0.
        this.checker.sendStatusBroadcast(false, 0);
    }

    public UpdateResponseHandler(UpdateChecker checker) {
        this.checker = checker;
    }
}
