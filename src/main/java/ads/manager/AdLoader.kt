/*
 * Loads every ad configured for one position at the same time, using one provider per ad, and
 * reports each outcome through the callback held in the attached ManagerConfig. attach stores the
 * config and calls loadAds. loadAds picks the ads to load, which are either the given list or the
 * configured ads not yet in AdCache, sets total, resets loaded and calls loadAd for each ad. A
 * provider stays in loaderMap until its load succeeds or fails, and on success it is handed to
 * AdCache. Results are counted on the main scope, and isLoading drops to false when the last one
 * reports.
 */
package ads.manager

import android.content.Context
import analytics.Analytics
import ads.item.AdIds
import ads.log.DebugLog
import ads.model.AdConfig
import ads.model.AdConfig.AdStateFlag.AdStateValues
import ads.model.AdConfig.AdType
import ads.model.AdConfig.AdModeFlag.AdModeValues
import ads.provider.AdProvider
import ads.provider.AdListener
import ads.provider.AppOpenAdLoader
import ads.provider.InterstitialProvider
import ads.provider.NativeProvider
import ads.provider.RewardedProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdLoader {

    /**
     * Main-thread scope. The counter updates in the listener run here, so increments of loaded
     * happen one at a time on one thread, whatever thread the provider calls back on.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Providers whose load is still pending, keyed by ad id. Entries leave the map on success or
     * failure, so release destroys only loads still in flight. A repeated id replaces the earlier
     * entry.
     */
    private val loaderMap: MutableMap<String, AdProvider> = HashMap()
    private val adList: MutableList<AdIds> = ArrayList<AdIds>()

    private var config: ManagerConfig? = null
    private var queued = false
    /**
     * Number of ads started by the current batch. loaded counts the ones that finished. With three
     * ads, the third success or failure makes isLast true.
     */
    private var total = 0
    private var loaded = 0

    /**
     * True from the start of a loadAds batch until its last ad succeeds or fails, or until loadAds
     * takes an early exit. While it is true, further loadAds calls are refused with stateLoading.
     */
    var isLoading: Boolean = false
        private set

    /**
     * loadAds returns silently while config is null, so this must come first. Attaching also
     * starts the first load right away.
     */
    fun attach(config: ManagerConfig) {
        this.config = config
        loadAds()
    }

    /**
     * Starts one ad's load on a new provider and passes its listener events on to the config
     * callback, tagged with this position, id and type.
     */
    private fun loadAd(context: Context, position: String, ad: AdIds, loadCount: Int) {
        val type = ad.type
        val provider = createProvider(type)
        loaderMap[ad.id] = provider

        // Taken before the request so the success and failure reports can log the elapsed
        // milliseconds.
        val startTime = System.currentTimeMillis()
        reportRequest(ad.id, position, type)

        provider.load(context, ad.id, object : AdListener {

            override fun onAdLoadFailed(error: String?) {
                loaderMap.remove(ad.id)
                reportLoadFailure(ad.id, position, startTime, error)

                // Only onAdLoadFailed and onAdLoaded advance the counter; the other callbacks
                // report without counting, so isLoading clears once every ad ends in one of these
                // two.
                scope.launch {
                    val isLast = ++loaded == total
                    if (isLast) isLoading = false
                    config?.let {
                        it.callback?.onAdLoadFailed(position, ad.id, type, AdStateValues.stateIdle, error, isLast)
                    }
                }
            }
            override fun onAdShown(code: Int?, message: String?) {
                config?.let {
                    it.callback?.onAdRequestFailed(position, ad.id, type, code)
                }
            }

            override fun onAdClicked(code: Int?) {
                config?.let {
                    it.callback?.onAdError(position, type, code, ad.id)
                }
            }
            override fun onAdImpression(code: Int?, message: String?, extra: Any?, loadIp: String) {

                config?.let {
                    it.callback?.onAdImpression(position, type, ad.id, extra, loadIp, code)
                }
            }

            // On success, the provider moves out of loaderMap and into AdCache, stored under the
            // position and the ordinal of the ad type.
            override fun onAdLoaded() {
                reportLoadTime(ad.id, position, startTime, type)
                loaderMap.remove(ad.id)
                AdCache.instance.saveAd(position, ad.type.ordinal, ad.id, provider)
                scope.launch {
                    val isLast = ++loaded == total
                    if (isLast) isLoading = false
                    config?.let {
                        it.callback?.onAllAdsLoaded(position, type, isLast)
                    }
                }

            }

            override fun onAdDismissed(code: Int?) {
                config?.let {
                    it.callback?.onAdDismissed(position, type, code)
                }
            }

            override fun onAdShowFailed(message: String?, code: Int?) {
                config?.let {
                    it.callback?.onAdShowFailed(position, ad.id, type, message, AdModeValues.modeNone, code)
                }
            }


        })
    }

    /**
     * The when has no else branch, so it must cover every AdType, and a new type needs a branch
     * here. Each call returns a new provider, so every load gets its own instance.
     */
    private fun createProvider(type: AdType): AdProvider {
        return when (type) {
            AdType.SPLASH -> AppOpenAdLoader()
            AdType.INTERSTITIAL -> InterstitialProvider()
            AdType.Rewarded -> RewardedProvider()
            AdType.NATIVE -> NativeProvider()
        }
    }

    /**
     * With a null list, it loads the position's configured ads minus the ids AdCache reports as
     * loaded, and resets their loadCount to 0. With a list, it loads exactly that list without
     * resetting counts, and clears adList. Each early exit calls onAdLoadFailed with an empty id
     * and isLast true.
     */
    fun loadAds(list: List<AdIds>? = null) {
        val config: ManagerConfig = this.config ?: return

        // A call made during an active batch is refused rather than merged into it, so the ads it
        // asked for are not started.
        if (isLoading) {
            queued = true
            config.callback?.onAdLoadFailed(config.position, "", null, AdStateValues.stateLoading, "Loading ads, please don't make frequent requests.", true)
            return
        }

        // This is set before the context and position checks, so each of those exits has to clear
        // it again.
        isLoading = true

        val context: Context? = config.context
        if (context == null) {
            config.callback?.onAdLoadFailed(config.position, "", null, AdStateValues.stateExpired, "The context is null.", true)
            isLoading = false
            return
        }

        val position: String? = config.position
        if (position == null) {
            this.config?.callback?.onAdLoadFailed(null, "", null, AdStateValues.stateExpired, "The AdPosition is not set.", true)
            isLoading = false
            return
        }

        val adsToLoad: MutableList<AdIds> = ArrayList<AdIds>()

        if (list != null) {
            adsToLoad.addAll(list)
            adList.clear()
        } else {
            val configuredAds = getAdsForPosition(position)
            val loadedIds = AdCache.instance.getLoadedIds(position)

            // skip ads that are already loaded for this position
            if (configuredAds != null) {
                for (ad in configuredAds) {
                    if (!loadedIds.contains(ad.id)) {
                        adsToLoad.add(ad)
                    }
                }
            }

            for (ad in adsToLoad) {
                ad.loadCount = 0
            }
        }

        // This is reached when every configured ad is already cached, when the position has no
        // ads, or when an empty list is passed.
        if (adsToLoad.isEmpty()) {
            DebugLog.log("TAG_AD_NEW", "The ad Id of the 'AdPosition' was not obtained")
            this.config?.callback?.onAdLoadFailed(position, "", null, AdStateValues.stateShown, "The ad Id of the 'AdPosition' was not obtained.", true)
            isLoading = false
            return
        }

        // Both counters are reset only here, after all early exits, so a refused call cannot
        // disturb the count of a running batch.
        total = adsToLoad.size
        loaded = 0

        // Each ad's loadCount goes up just before its load starts, so on the null-list path it
        // ends at 1.
        for (i in adsToLoad.indices) {
            adsToLoad[i].incrementLoadCount()
            loadAd(context, position, adsToLoad[i], i)
        }
    }

    fun getAdsForPosition(adPosition: String?): List<AdIds>? {
        if (adPosition == null) return null
        return AdConfig.instance.getAdsForPosition(adPosition)
    }

    /**
     * Clearing config first means later listener events reach no callback, although the counter
     * still advances. Pending providers are then destroyed.
     */
    fun release() {
        config = null
        for ((_, loader) in loaderMap) {
            loader.destroy()
        }
    }

    /**
     * Logs a request event holding the ad id and the position.
     */
    private fun reportRequest(adId: String?, position: String?, adType: AdType?) {
        val params = HashMap<String?, Any?>()

        params["gd_wa"] = adId
        params["mn_sa"] = position

        Analytics.logEvent("s2c_r1k", params)
    }

    /**
     * Wall-clock milliseconds from startTime to the success callback. For example, a start at 1000
     * and a success at 1450 log 450.
     */
    private fun reportLoadTime(adId: String?, position: String?, startTime: Long, adType: AdType?) {
        val params = HashMap<String?, Any?>()

        params["gd_wa"] = adId
        params["mn_sa"] = position
        params["llk_wa"] = System.currentTimeMillis() - startTime

        Analytics.logEvent("t8f_p7n", params)
    }

    /**
     * Uses the same parameters as the load-time event plus the error text, with "unknown error"
     * put in when the provider passes null.
     */
    private fun reportLoadFailure(adId: String?, position: String?, startTime: Long, error: String?) {
        val params = HashMap<String?, Any?>()

        params["gd_wa"] = adId
        params["mn_sa"] = position
        params["llk_wa"] = System.currentTimeMillis() - startTime
        params["bd_lsd"] = error ?: "unknown error"

        Analytics.logEvent("u1d_v4l", params)
    }

}
