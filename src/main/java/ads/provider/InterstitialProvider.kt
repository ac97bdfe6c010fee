/*
 * Interstitial provider: load asks the SDK for one ad and keeps it once loaded, and show puts it
 * on screen in an Activity. Show failures are reported to the listener, never thrown.
 */
package ads.provider

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads one interstitial ad and shows it later, reporting each step through listener.
 */
class InterstitialProvider : AdProvider() {

    private var interstitialAd: InterstitialAd? = null

    override fun load(context: Context, aId: String, callback: AdListener) {
        super.load(context, aId, callback)
        // Each load builds a fresh request; a successful load replaces any ad held before.
        InterstitialAd.load(context, aId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                listener?.onAdLoadFailed(adError.message)
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                listener?.onAdLoaded()
            }
        })
    }

    override fun show(context: Context, loadIp: String, position: Int?) {
        super.show(context, loadIp, position)
        // Copied to a local so the null check and the show use the same ad, even if destroy runs
        // in between.
        val ad = interstitialAd
        if (ad == null) {
            listener?.onAdShowFailed("InterstitialAd Ad is null", position)
            return
        }
        // The SDK needs an Activity to show a full-screen ad, so any other context is refused
        // through the listener.
        if (context !is Activity) {
            listener?.onAdShowFailed("InterstitialAd Ad require Activity", position)
            return
        }
        // Set before show so that shown, impression, click and dismiss events reach the listener
        // with this position and ip.
        ad.fullScreenContentCallback = fullScreenCallback(position, ad, loadIp)
        ad.show(context)
    }

    /**
     * The ad is only dropped here; no SDK call releases it.
     */
    override fun destroy() {
        listener = null
        interstitialAd = null
    }
}
