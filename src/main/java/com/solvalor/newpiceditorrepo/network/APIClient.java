package com.solvalor.newpiceditorrepo.network;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.AppController;
import com.solvalor.newpiceditorrepo.ads.model.Ads;
import com.solvalor.newpiceditorrepo.ads.model.AdsResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit for the app's own ad server, at the ads_server_url setting.
 */
public class APIClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppController.instance.getString(R.string.ads_server_url))
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            return type == AdsResponse.class ? APIClient::parseAds : null;
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /** {"arrayAds": [{"packageName", "link", "iconLink", "coverLink", "appName", "description", "actionText"}]} */
    public static AdsResponse parseAds(ResponseBody body) throws IOException {
        try {
            JSONArray array = new JSONObject(body.string()).optJSONArray("arrayAds");
            AdsResponse response = new AdsResponse();
            response.arrayAds = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Ads ad = new Ads();
                ad.packageName = json.optString("packageName");
                ad.link = json.optString("link");
                ad.iconLink = json.optString("iconLink");
                ad.coverLink = json.optString("coverLink");
                ad.appName = json.optString("appName");
                ad.description = json.optString("description");
                ad.actionText = json.optString("actionText");
                response.arrayAds.add(ad);
            }
            return response;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
