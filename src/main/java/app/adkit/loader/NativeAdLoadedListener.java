/*
 * Adapts Google's unified native ad callback to AdLoadListener, passing each loaded ad on
 * unchanged as an Object.
 */
package app.adkit.loader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Hands the native ad Google loaded to the listener.
 */
public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdLoadListener listener;

    public NativeAdLoadedListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        listener.onAdLoaded(ad);
    }
}
