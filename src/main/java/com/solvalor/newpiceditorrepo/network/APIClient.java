package com.solvalor.newpiceditorrepo.network;

import androidx.core.content.ContextCompat;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's own ad server, at the ads_server_url setting (system property, else the
 * string); built again when the setting changes. Callbacks run on the main thread.
 */
public class APIClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String url = System.getProperty("ads_server_url", AppController.instance.getString(R.string.ads_server_url));
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(ContextCompat.getMainExecutor(AppController.instance))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
