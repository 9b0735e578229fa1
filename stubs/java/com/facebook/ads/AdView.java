/*
 * Stand-in for the Facebook Audience Network SDK, used because the real SDK is not available
 * here. A banner view the app adds to a layout. It stays empty: every loadAd reports onError
 * ("No fill") to the listener one second later, on the main looper, unless destroy is called
 * first.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        }, 1000);
    }

    /**
     * Drops any failure not yet delivered, so nothing reaches the listener after this.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
