/*
 * Stand-in for the ad service: the listener of an interstitial ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when the user has closed the ad; does nothing by default.
     */
    public void onAdClosed() {
    }
}
