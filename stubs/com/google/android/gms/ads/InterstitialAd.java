package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad SDK's interstitial: with no ad server a load never completes, so it is never loaded and never shows. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Always false here; in the SDK it turns true once a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
