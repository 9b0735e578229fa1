/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), used because the real SDK is not available here.
 * An ad request carries no targeting in this stand-in: it is only built and handed to a load call.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /**
     * The error code the stand-in reports for every load, as a network with no ad to serve would.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
