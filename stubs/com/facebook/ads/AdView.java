package com.facebook.ads;

/** Stand-in for the second ad SDK's banner (no ad server here): only the member the app calls. */
public class AdView {
    /**
     * Does nothing here, whereas the SDK's destroy frees the banner.
     */
    public void destroy() {
    }
}
