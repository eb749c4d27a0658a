package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the banner view of the Google Mobile Ads SDK (an ad service, not rebuilt): it stays empty. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad loads here, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
