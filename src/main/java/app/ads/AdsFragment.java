/*
 * Shows one ad inside a card layout, picking between a Google native ad, a Google medium-rectangle
 * banner and a house ad fetched from a server. onCreateView inflates the layout and looks up the
 * views that NativeAdBinder and bindAd later fill. It then either fetches house ads directly when
 * useNativeAds is set, or resolves a native ad unit id from remote config, falling back to the
 * banner unit id and then to the server. The public fields layoutResId, cornerRadius and
 * useNativeAds are read only in onCreateView, so they must be set before the view is created. A
 * tap on a bound house ad opens the advertised app in the store or the ad's link.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.adkit.config.RemoteAdConfig;
import app.adkit.loader.AdUnitManager;
import app.adkit.loader.LoaderAdListener;
import app.adkit.loader.NativeAdLoadedListener;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solvalor.newpiceditorrepo.ads.model.Ads;
import com.solvalor.newpiceditorrepo.ads.model.AdsResponse;
import com.solvalor.newpiceditorrepo.network.APIClient;
import com.solvalor.newpiceditorrepo.network.GetData;

import d.v.z;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsFragment extends AdsBaseFragment {

    /**
     * These views are looked up in onCreateView and written by NativeAdBinder and bindAd, so they
     * are null until the view exists; the chosen layout must contain every id looked up.
     */
    public FrameLayout bannerContainer;
    public View nativeAdsContainer;
    public CardView cardView;
    public UnifiedNativeAdView nativeAdView;

    /**
     * Read once in onCreateView, so changing it afterwards does not affect the current view.
     */
    public int layoutResId = 0;
    /**
     * Corner radius in dp; only values above 0 are applied to the card.
     */
    public int cornerRadius = 0;
    /**
     * When true, Google ads are skipped and house ads are loaded from the server straight away.
     */
    public boolean useNativeAds = false;
    /**
     * Captured in onCreate; the loadAds callback reads the package name from it, so onCreate must
     * run before a server response arrives.
     */
    public FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 0 selects the default layout
        View root = inflater.inflate(layoutResId == 0 ? R.layout.ads_fragment : layoutResId, container, false);
        nativeAdsContainer = root.findViewById(R.id.fmlNativeAds);
        bannerContainer = root.findViewById(R.id.bannerAds);
        cardView = root.findViewById(R.id.rootView);
        nativeAdView = root.findViewById(R.id.tnaRoot);
        // Converts dp to px: with densityDpi 480 the factor is 480 / 160 = 3.0, so a radius of 8
        // dp becomes 24 px.
        if (cornerRadius > 0){
            // corner radius is given in dp
            cardView.setRadius(root.getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * cornerRadius);
        }
        if (useNativeAds){
            loadAds();
        } else {
            // context and configContext both come from getContext(), so they hold the same value.
            Context context = getContext();
            AdUnitManager driver = AdUnitManager.getInstance();
            Context configContext = getContext();
            RemoteAdConfig mainAdsConfig = RemoteAdConfig.getInstance();
            // look up the native ad unit id, with the default key when none is set
            String adLoaderId = (driver.nativeConfigKey == null || driver.nativeConfigKey.equals(""))
                    ? mainAdsConfig.getString(configContext, z.f_3) : mainAdsConfig.getString(configContext, driver.nativeConfigKey);
            // One binder serves every branch below and writes into this fragment's views whenever
            // an ad arrives.
            NativeAdBinder nativeAdBinder = new NativeAdBinder(this);
            // a native ad unit id is set: load a native ad, else fall back to a banner
            if (!TextUtils.isEmpty(adLoaderId)) {
                AdLoader.Builder builder = new AdLoader.Builder(context, adLoaderId);
                NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(nativeAdBinder);
                builder.forUnifiedNativeAd(loadedListener);
                builder.build();
                // Create the ads loader and request an ad.
                LoaderAdListener adListener = new LoaderAdListener(nativeAdBinder);
                // The ad listener is attached before the second build, so the AdLoader that
                // actually loads carries both the loaded listener and this ad listener.
                builder.withAdListener(adListener);
                AdLoader adLoader = builder.build();
                // Request ads from Google.
                adLoader.loadAd(new AdRequest.Builder().build());
                // nothing to do here, AdLoader will binding
            } else {
                // Banner fallback: the unit id comes from AdUnitManager for this context.
                adLoaderId = AdUnitManager.getInstance().getBannerAdUnitId(context);
                if (TextUtils.isEmpty(adLoaderId)){
                    // can not get id, so load from server
                    nativeAdBinder.fragment.loadAds();
                } else {
                    // The banner only gets its id and size here; NativeAdBinder.onAdLoaded
                    // attaches it to bannerContainer and sends the request.
                    AdView adView = new AdView(context);
                    adView.setAdUnitId(adLoaderId);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    nativeAdBinder.onAdLoaded(adView);
                }
            }
        }
        return root;
    }

    /**
     * Fetches the house ad list asynchronously through Retrofit and binds at most one ad; only
     * lists of exactly 1 or 2 entries bind anything, so an empty list or one with 3 or more leaves
     * the views as they are.
     */
    public final void loadAds(){
        // load custom ads
        Callback<AdsResponse> callback = new Callback<AdsResponse>(){
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                // A missing body or a missing ad list returns without touching the views.
                if (response.body() != null){
                    AdsResponse adsResponse = response.body();
                    ArrayList<Ads> ads = adsResponse.getArrayAds();
                    if (ads == null){
                        return;
                    }
                    // Only the first of two ads is compared, case-insensitively, with this app's
                    // package: if ads[0] is this app, ads[1] is shown, otherwise ads[0] is shown.
                    final String packageName = activity.getApplicationContext().getPackageName();
                    if (ads.size() == 1){
                        bindAd(ads.get(0));
                    } else if(ads.size() == 2){
                        // 2 ads found on server, remove my same app apk
                        Ads ads1 = ads.get(0);
                        if (packageName.equalsIgnoreCase(ads1.getPackageName())){
                            bindAd(ads.get(1));
                        } else {
                            bindAd(ads.get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {
                // A failed request hides the native container; the banner container is left
                // unchanged.
                nativeAdsContainer.setVisibility(View.GONE);
            }
        };
        // load ads from endpoint
        GetData client = APIClient.getClient().create(GetData.class);
        Call<AdsResponse> call = client.getFileAds();
        // enqueue to call for get data on background
        call.enqueue(callback);
    }

    /**
     * An ad with a package name opens the store app through a market URI, and the Play web page is
     * used when no activity handles that URI; an ad without a package name opens its own link
     * instead.
     */
    public void openAdLink(Ads ad, View v){
        if (ad.getPackageName() != null && !ad.getPackageName().isEmpty()){
            final String appPackageName = ad.getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
        } else {
            String url = ad.getLink();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Fills the card's views with a house ad and makes the whole native ad view act as the click
     * target; the view must already exist, since every lookup goes through cardView.
     */
    public void bindAd(Ads ads){
        nativeAdsContainer.setVisibility(View.VISIBLE);

        RoundedImageView icon = cardView.findViewById(R.id.ad_app_icon);
        TextView title = cardView.findViewById(R.id.ad_headline);
        TextView body = cardView.findViewById(R.id.ad_body);
        ImageView imvCover = cardView.findViewById(R.id.imvCover);
        Button action = cardView.findViewById(R.id.ad_call_to_action);
        // A non-clickable button does not consume taps, so they reach the listener set on
        // nativeAdView at the end.
        action.setClickable(false);
        // hide advertiser view
        View adv = cardView.findViewById(R.id.advertiserView);
        if (adv != null){
            adv.setVisibility(View.GONE);
        }
        // ad sponsor label, shown below
        TextView adsLabel = cardView.findViewById(R.id.ad_sponsor);

        Glide.with(getContext()).load(ads.getIconLink())
                .into(icon);
        Glide.with(getContext()).load(ads.getCoverLink())
                .centerCrop()
                .into(imvCover);

        title.setText(ads.getAppName());
        body.setText(ads.getDescription());
        action.setText(ads.getActionText());
        imvCover.setVisibility(View.VISIBLE);
        adsLabel.setVisibility(View.VISIBLE);

        // The lambda captures this ad and replaces any listener set by an earlier bind.
        nativeAdView.setOnClickListener(v -> openAdLink(ads, v));
    }

}
