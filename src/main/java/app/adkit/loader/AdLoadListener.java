package app.adkit.loader;

/**
 * Receives a loaded ad (an AdView or a UnifiedNativeAd).
 */
public interface AdLoadListener {
    void onAdLoaded(Object ad);
}
