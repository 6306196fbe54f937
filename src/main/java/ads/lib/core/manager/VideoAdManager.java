/*
 * Starts a rewarded video request. A caller sets adUnitId first; each load() call then replaces
 * rewardedAd with a new ad for that unit and starts loading it with a default request.
 */
package ads.lib.core.manager;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Requests the rewarded video ad of adUnitId.
 */
public class VideoAdManager {
    public static VideoAdManager instance;

    public final Context context;
    public String adUnitId;
    public RewardedAd rewardedAd;

    public VideoAdManager(Context context) {
        this.context = context;
    }

    public void load() {
        rewardedAd = new RewardedAd(context, adUnitId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
    }
}
