package com.google.android.gms.ads;

/** Stand-in for an ad request of the Google Mobile Ads SDK (an ad service, not rebuilt). */
public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
