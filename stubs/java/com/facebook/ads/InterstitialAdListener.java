/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. Receives the events of an interstitial ad, which adds being shown and closed to those of
 * every ad unit. In this stand-in only onError is ever reported.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
