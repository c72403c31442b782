package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's InterstitialAd: it keeps its unit id and loads nothing.
 */
public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** loadAd: there is no ad server, so nothing is loaded. */
    public void a(AdRequest request) {
    }
}
