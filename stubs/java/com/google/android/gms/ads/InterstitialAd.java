/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), used because the real SDK is not available here.
 * A full-screen ad that never loads: every loadAd reports onAdFailedToLoad(no fill) to the
 * listener one second later, on the main looper. isLoaded is always false and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * No ad is ever served, so the unit id is not kept.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is read when the failure is delivered, so one set right after this call is
     * still told.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, 1000);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
