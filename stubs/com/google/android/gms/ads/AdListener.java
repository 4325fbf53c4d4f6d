/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): the banner listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The banner was loaded. */
    public void onAdLoaded() {
    }

    /** The banner was closed. */
    public void onAdClosed() {
    }

    /** The banner was opened. */
    public void onAdOpened() {
    }
}
