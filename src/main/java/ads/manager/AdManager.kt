/*
 * Builder-style front end that gathers the callback, context and position into one ManagerConfig
 * and hands it to an AdLoader. The setters return this for chaining and must run before build,
 * because build attaches the config and starts loading at once. Setters called later change the
 * shared config but start no new load. isLoading and release simply delegate to the loader.
 */
package ads.manager

import android.content.Context
import ads.model.AdConfig.AdType

class AdManager {

    /**
     * A single config object handed to the loader, so the values the setters store are the ones
     * loadAds reads.
     */
    private val config: ManagerConfig = ManagerConfig(0)
    private val loader: AdLoader = AdLoader()


    val isLoading: Boolean get() = loader.isLoading

    fun build(): AdManager {
        loader.attach(config)
        return this
    }

    fun release() {
        loader.release()
    }

    fun setCallback(callback: AdCallback): AdManager {
        config.callback = callback
        return this
    }

    fun setContext(context: Context): AdManager {
        config.context = context
        return this
    }

    fun setPosition(position: String): AdManager {
        config.position = position
        return this
    }


    /**
     * Receives every result from AdLoader. In onAdLoadFailed, isLast is true both for the last ad
     * of a batch and for each refused or aborted call.
     */
    interface AdCallback {

        fun onAdError(position: String, adType: AdType, code: Int?, adId: String?)

        /**
         * Callback to be notified when ads finish downloading (not when they're shown).
         */
        fun onAllAdsLoaded(position: String, adType: AdType, isFinal: Boolean)

        fun onAdDismissed(position: String, adType: AdType, code: Int?)

        fun onAdImpression(position: String, adType: AdType, adId: String, extra: Any?, loadIp: String, code: Int?)

        fun onAdShowFailed(position: String, adId: String?, adType: AdType?, message: String?, viewType: Int, code: Int?)

        fun onAdLoadFailed(position: String?, adId: String?, adType: AdType?, state: Int?, message: String?, isLast: Boolean)

        fun onAdRequestFailed(position: String, adId: String?, adType: AdType?, code: Int?)

    }
}
