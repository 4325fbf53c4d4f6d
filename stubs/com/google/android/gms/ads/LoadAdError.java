/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): an error of an ad load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
