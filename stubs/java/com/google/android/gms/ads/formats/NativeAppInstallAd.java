/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), used because the real SDK is not available here.
 * A native app install ad as the app reads it. The stand-in never loads one, so this is abstract.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    /**
     * Null when the ad has no price.
     */
    public abstract CharSequence getPrice();

    /**
     * Null when the ad names no store.
     */
    public abstract CharSequence getStore();

    /**
     * Null when the ad has no rating.
     */
    public abstract Double getStarRating();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
