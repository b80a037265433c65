package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the MoPub ad SDK's banner view, with only the members this app calls. It is an
 * empty view that the layouts inflate; it loads and shows no ad and uses no network.
 */
public class MoPubView extends View {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
