package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view, with only the member this app calls. It
 * loads no ad and uses no network.
 */
public class AdView {
    public void loadAd(AdRequest request) {
    }
}
