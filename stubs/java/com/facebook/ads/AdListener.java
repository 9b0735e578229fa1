/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. Receives the events of an ad unit. In this stand-in no ad ever loads, so onError is the
 * only event that is ever reported.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
