/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), used because the real SDK is not available here.
 * Receives the ad events of an AdView, InterstitialAd or AdLoader. Every method does nothing by
 * default, so callers override only the events they care about. In this stand-in no ad ever
 * loads, so onAdFailedToLoad is the only event that is ever reported.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
