package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial ad, with only the members this app calls.
 * It uses no network: an ad is loaded as soon as it is asked for, and showing it logs that it was
 * shown and uses it up, so the next one has to be loaded again.
 */
public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        if (loaded) {
            Log.i("InterstitialAd", "Interstitial ad " + adUnitId + " shown");
            loaded = false;
        }
    }
}
