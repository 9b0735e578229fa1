/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. The banner sizes an AdView can be made with.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
