/*
 * Retrofit service with one GET of ads.json, relative to the client's base URL, parsed into
 * AdsResponse.
 */
package com.solvalor.newpiceditorrepo.network;

import com.solvalor.newpiceditorrepo.ads.model.AdsResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's own ad server.
 */
public interface GetData {
    @GET("ads.json")
    Call<AdsResponse> getFileAds();
}
