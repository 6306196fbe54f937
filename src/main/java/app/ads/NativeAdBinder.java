/*
 * Takes a loaded ad, from the ad loaders or from AdsFragment directly, and puts it into the
 * fragment's views, switching which of the two containers is visible. A banner AdView is moved
 * into bannerContainer and its request is sent from here. A unified native ad has its assets bound
 * into the fragment's UnifiedNativeAdView, and setNativeAd then registers it. Null and objects of
 * any other type are ignored. Because it reads the fragment's public view fields, it works only
 * after onCreateView has looked them up.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.adkit.loader.AdLoadListener;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdBinder implements AdLoadListener {

    /**
     * The fragment whose views are filled; AdsFragment also reaches loadAds through this field.
     */
    public final AdsFragment fragment;

    public NativeAdBinder(AdsFragment adsFragment){
        this.fragment = adsFragment;
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (ad == null) {
            return;
        }
        if (ad instanceof AdView) {
            AdView bannerAdView = (AdView) ad;
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that still has one, so the banner is detached first.
            if (bannerAdView.getParent() != null) {
                ViewGroup parent = (ViewGroup) (bannerAdView.getParent());
                parent.removeView(bannerAdView);
            }
            fragment.bannerContainer.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The request is sent only after the banner is attached to the container.
            bannerAdView.loadAd(adRequest);
            fragment.bannerContainer.setVisibility(View.VISIBLE);
            fragment.nativeAdsContainer.setVisibility(View.GONE);
        } else if (ad instanceof UnifiedNativeAd) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
            UnifiedNativeAdView unifiedNativeAdView = fragment.nativeAdView;
            View rootView = fragment.cardView;
            unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new AdVideoCallback(fragment));
            // Set the media view.
            MediaView mediaView = rootView.findViewById(R.id.ad_media);
            unifiedNativeAdView.setMediaView(mediaView);
            // crop the images added to the media view
            mediaView.setOnHierarchyChangeListener(new CenterCropChildListener(fragment));
            // Set other ad assets.
            unifiedNativeAdView.setHeadlineView(rootView.findViewById(R.id.ad_headline));
            unifiedNativeAdView.setBodyView(rootView.findViewById(R.id.ad_body));
            // Clicks are registered on the onClickItem view, while the call-to-action text below
            // goes to the ad_call_to_action button, which has a separate id.
            unifiedNativeAdView.setCallToActionView(rootView.findViewById(R.id.onClickItem));
            unifiedNativeAdView.setIconView(rootView.findViewById(R.id.ad_app_icon));
            // update tv from layout; the ad gives null for a text it cannot fetch
            String headline = unifiedNativeAd.getHeadline();
            ((TextView) (unifiedNativeAdView.getHeadlineView())).setText(headline);
            String body = unifiedNativeAd.getBody();
            ((TextView) (unifiedNativeAdView.getBodyView())).setText(body);
            String callToAction = unifiedNativeAd.getCallToAction();
            ((Button) rootView.findViewById(R.id.ad_call_to_action)).setText(callToAction);
            // A missing icon is made INVISIBLE, so it keeps its space in the layout.
            if (unifiedNativeAd.getIcon() == null) {
                unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // The optional assets are filled only when a view for them is registered on the ad
            // view; a missing price or store is made INVISIBLE and keeps its space, while a
            // missing rating or advertiser is made GONE and collapses.
            if (unifiedNativeAdView.getPriceView() != null) {
                if (unifiedNativeAd.getPrice() == null) {
                    unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }
            }
            if (unifiedNativeAdView.getStoreView() != null) {
                if (unifiedNativeAd.getStore() == null) {
                    unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
                }
            }
            if (unifiedNativeAdView.getStarRatingView() != null) {
                if (unifiedNativeAd.getStarRating() == null) {
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            }
            if (unifiedNativeAdView.getAdvertiserView() != null) {
                if (unifiedNativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
            }
            // Called after every asset view is set, so the SDK can track clicks and impressions on
            // them.
            unifiedNativeAdView.setNativeAd(unifiedNativeAd);
            // This container swap is the reverse of the banner branch, which shows the banner and
            // hides the native container.
            fragment.bannerContainer.setVisibility(View.GONE);
            fragment.nativeAdsContainer.setVisibility(View.VISIBLE);
        }
    }
}
