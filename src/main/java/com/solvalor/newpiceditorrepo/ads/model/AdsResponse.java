package com.solvalor.newpiceditorrepo.ads.model;

import java.util.ArrayList;

/**
 * The ad server's answer: its list of ads.
 */
public class AdsResponse {
    public ArrayList<Ads> arrayAds;

    public ArrayList<Ads> getArrayAds() {
        return arrayAds;
    }
}
