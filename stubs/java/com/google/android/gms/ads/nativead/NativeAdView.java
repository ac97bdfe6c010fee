// Stand-in for the Google Mobile Ads SDK: the view a native ad is shown in; clicks on its asset views count as ad clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Counts the impression as soon as an ad is set, not once the view shows on screen as in the
     * SDK, and overwrites any click listener on the asset views.
     */
    public void setNativeAd(NativeAd nativeAd) {
        View[] assets = {headlineView, bodyView, callToActionView, iconView, mediaView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(v -> nativeAd.performClick());
        }
        nativeAd.recordImpression();
    }
}
