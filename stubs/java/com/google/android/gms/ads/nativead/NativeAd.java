// Stand-in for the Google Mobile Ads SDK: a native ad from the local ad service; its view reports one impression (with a paid value) and each click.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo(new AdapterResponseInfo("stand-in"));
    private OnPaidEventListener onPaidEventListener;
    private boolean impressed;
    private boolean destroyed;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /**
     * Headline and call to action are fixed, the body is the ad unit id and the icon is null; the
     * SDK returns the served ad's assets.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The first time the ad is put in a view: impression, then its paid value. */
    void recordImpression() {
        // One impression per ad and none after destroy, always with a fixed estimated 1000 micros
        // in USD.
        if (impressed || destroyed) return;
        impressed = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1000L));
            }
        });
    }

    void performClick() {
        if (!destroyed) adListener.onAdClicked();
    }
}
