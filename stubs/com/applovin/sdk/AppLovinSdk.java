package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK, with only the member this app calls. It initialises nothing
 * and uses no network.
 */
public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
