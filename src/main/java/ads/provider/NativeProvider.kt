/*
 * Native provider: load asks the SDK for one native ad and keeps it. showInLayout hands that ad to
 * an AdLayout to fill into the group. It also stores the position and ip that later impression and
 * click reports carry, because the SDK listener is attached at load time, before those values are
 * known.
 */
package ads.provider

import ads.layout.AdLayout
import android.content.Context
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads one native ad and fills it into a layout later, reporting each step through listener.
 */
class NativeProvider : AdProvider() {

    private var nativeAd: NativeAd? = null
    /**
     * Null until showInLayout runs; a click or impression before that reports a null code.
     */
    private var position: Int? = null
    /**
     * Empty until showInLayout runs.
     */
    private var loadIp: String = ""

    override fun load(context: Context, aId: String, callback: AdListener) {
        super.load(context, aId, callback)
        // One builder wires both callbacks: the native ad arrives through forNativeAd, and
        // failures, impressions and clicks arrive through the SDK listener.
        AdLoader.Builder(context, aId)
            .forNativeAd { ad ->
                nativeAd = ad
                listener?.onAdLoaded()
            }
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(adError.message)
                }

                override fun onAdImpression() {
                    // Reads position and loadIp at the moment of the impression, so it carries
                    // whatever the latest showInLayout stored.
                    listener?.onAdImpression(position, adSource, nativeAd, loadIp)
                }

                override fun onAdClicked() {
                    listener?.onAdClicked(position)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    override fun showInLayout(
        context: Context,
        layout: AdLayout,
        group: AdContentLayout,
        media: Boolean,
        loadIp: String,
        position: Int?,
    ) {
        // With no loaded ad, showInLayout reports failure and leaves the stored position and ip as
        // they were.
        val ad = nativeAd
        if (ad == null) {
            listener?.onAdShowFailed("NativeAd Ad is null", position)
            return
        }
        // Impression and click reports for this ad carry the tag and ip it is shown under.
        this.position = position
        this.loadIp = loadIp
        // The fill itself, including what media means, belongs to AdLayout.
        layout.fill(context, ad, group, media)
    }

    override fun destroy() {
        listener = null
        // Unlike the full-screen providers, the native ad is destroyed through the SDK before the
        // reference is dropped.
        nativeAd?.destroy()
        nativeAd = null
    }
}
