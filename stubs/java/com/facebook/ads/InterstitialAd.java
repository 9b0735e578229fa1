/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. A full-screen ad that never loads: every loadAd reports onError ("No fill") to the
 * listener one second later, on the main looper. isAdLoaded is always false and show does
 * nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        }, 1000);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
