/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. The common type of the ad units, handed back to their listeners.
 */
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
