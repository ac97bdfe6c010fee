// Stand-in for the Google Mobile Ads SDK (not SDK API): the base this stand-in shares between its interstitial, rewarded and app-open ads; a show runs shown, impression, paid and dismissed on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo(new AdapterResponseInfo("stand-in"));
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** An ad shows once; a second show fails. afterImpression runs before the dismiss. */
    protected void play(Runnable afterImpression) {
        boolean again = shown;
        shown = true;
        // Each show reports a fixed estimated 1000 micros in USD, and the dismiss follows at once
        // in the same task; in the SDK both depend on the served ad and the user.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) return;
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1000L));
            }
            if (afterImpression != null) afterImpression.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
