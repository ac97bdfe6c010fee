/*
 * Rewarded provider: load asks the SDK for one ad and keeps it once loaded, and show puts it on
 * screen in an Activity. It follows the same checks and callback wiring as the interstitial
 * provider, and show failures are reported, never thrown.
 */
package ads.provider

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads one rewarded ad and shows it later, reporting each step through listener.
 */
class RewardedProvider : AdProvider() {

    private var rewardedAd: RewardedAd? = null

    override fun load(context: Context, aId: String, callback: AdListener) {
        super.load(context, aId, callback)
        // A successful load replaces any rewarded ad held before.
        RewardedAd.load(context, aId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                listener?.onAdLoadFailed(adError.message)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                listener?.onAdLoaded()
            }
        })
    }

    override fun show(context: Context, loadIp: String, position: Int?) {
        super.show(context, loadIp, position)
        val ad = rewardedAd
        if (ad == null) {
            listener?.onAdShowFailed("RewardedAd Ad is null", position)
            return
        }
        // Showing needs an Activity; any other context is refused through the listener.
        if (context !is Activity) {
            listener?.onAdShowFailed("RewardedAd Ad require Activity", position)
            return
        }
        ad.fullScreenContentCallback = fullScreenCallback(position, ad, loadIp)
        // The reward callback is empty, so an earned reward reaches no listener.
        ad.show(context) { }
    }

    override fun destroy() {
        listener = null
        // Clears the reference only; listener is cleared first so late callbacks are dropped.
        rewardedAd = null
    }
}
