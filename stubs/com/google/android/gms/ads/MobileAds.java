/*
 * Stand-in for the ad service: initialising it keeps the app id and reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
