package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad SDK's entry point (no ad server here): initializing does nothing. */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing, unlike the SDK's setup call.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
