/*
 * Loads one app-open ad through the Google Mobile Ads SDK and later shows it, passing each load
 * and display event to the listener held by the base provider. load keeps the ad on success. show
 * needs that stored ad and an Activity, and otherwise reports a show failure and returns. destroy
 * clears both the listener and the ad.
 */
package ads.provider

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdLoader: AdProvider() {

    private var appOpenAd: AppOpenAd? = null

    override fun load(context: Context, aId: String, callback: AdListener) {
        super.load(context, aId, callback)
        val adRequest: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(context, aId, adRequest, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                listener?.onAdLoadFailed(adError.message)
            }
            override fun onAdLoaded(ad: AppOpenAd) {
                // The ad is kept for show; a later successful load replaces it, and a failed load
                // leaves any earlier ad in place.
                appOpenAd = ad
                listener?.onAdLoaded()
            }
        })
    }

    override fun show(context: Context, loadIp: String, position: Int?) {
        super.show(context, loadIp, position)
        val adData = appOpenAd
        if (adData == null) {
            listener?.onAdShowFailed("AppOpenAd Ad is null", position)
            return
        }
        if (context !is Activity) {
            listener?.onAdShowFailed("AppOpenAd Ad require Activity", position)
            return
        }
        // The callbacks are attached before show so that no event is missed. Each one passes on
        // the position given to this call, and impressions also carry the ad source, the ad and
        // loadIp.
        adData.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener?.onAdDismissed(position)
            }
            override fun onAdShowedFullScreenContent() {
                listener?.onAdShown(position, null)
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                listener?.onAdShowFailed(adError.message, position)
            }

            override fun onAdImpression() {
                listener?.onAdImpression(position, adSource, adData, loadIp)
            }
        }
        appOpenAd?.show(context)
    }

    override fun destroy() {
        listener = null
        appOpenAd = null
    }
}
