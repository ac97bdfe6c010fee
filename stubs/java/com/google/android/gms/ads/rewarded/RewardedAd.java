// Stand-in for the Google Mobile Ads SDK: a rewarded ad from the local ad service; loads complete on the main looper, a show runs shown, impression, paid, reward and dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Grants the reward on every first show, with no watching needed, before the dismiss.
        play(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
