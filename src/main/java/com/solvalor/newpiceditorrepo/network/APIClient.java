package com.solvalor.newpiceditorrepo.network;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.solvalor.newpiceditorrepo.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's own ad server, at the ads_server_url setting.
 */
public class APIClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppController.instance.getString(R.string.ads_server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
