package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request, with only the members this app calls.
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
