package com.google.android.gms.ads;

/** Stand-in for the ad callbacks of the Google Mobile Ads SDK (an ad service, not rebuilt); no ad calls them. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void c() {
    }

    public void onAdLoaded() {
    }

    public void e() {
    }

    public void n() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
