package com.telvemex.positiveminds.Utility;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvemex.positiveminds.R;

/**
 * Ads implementation class for displaying banner as well as interstitial ads
 */

public class Advertisement {

    /**
     * Each instance serves one kind of ad. The AdView constructor leaves mInterstitialAd null and
     * the Context constructor leaves mAdView null, so call only the matching set method.
     */
    public AdView mAdView;
    public InterstitialAd mInterstitialAd;

    public Advertisement(AdView mAdV) {

        this.mAdView = mAdV;

    }

    public Advertisement(Context cntxt) {
        this.mInterstitialAd = new InterstitialAd(cntxt);
    }

    //Setting the banner advertisement for designated View
    public void setBannerAd(Context cntxt) {
        //for test ad
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(cntxt.getString(R.string.testDeviceId)).build();
        // The request is tagged with the test-device id from string resources.
        mAdView.loadAd(adRequest);

    }

    //Setting up and loading the interstitial advertisement
    public InterstitialAd setInterstitialAd(Context cntxt) {
        //this is to set test ad
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(cntxt.getString(R.string.testDeviceId)).build());

        return mInterstitialAd;

    }

}
