package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial, which is not served here: it never loads an ad.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; there is none.
     */
    public void show() {
    }
}
