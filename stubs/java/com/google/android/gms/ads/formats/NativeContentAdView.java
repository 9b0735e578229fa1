/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), used because the real SDK is not available here.
 * The container a layout wraps around a native content ad's asset views. No ad ever loads in
 * the stand-in, so no asset views are registered: every asset view getter returns null, and
 * setNativeAd shows nothing.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return null;
    }

    public View getBodyView() {
        return null;
    }

    public View getCallToActionView() {
        return null;
    }

    public View getAdvertiserView() {
        return null;
    }

    public View getImageView() {
        return null;
    }

    public View getLogoView() {
        return null;
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
