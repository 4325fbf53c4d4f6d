/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): starting the SDK does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Starts the SDK. */
    public static void initialize(Context context) {
    }
}
