/*
 * Holds the app's ad settings as one shared instance: parseConfig turns a JSON string into an
 * AdConfigModel and splits its splash, interstitial and native id arrays into per-position lists,
 * which getAdsForPosition reads by the PositionKeys strings. initMobileAds starts the Google
 * Mobile Ads SDK and records its version for getSdkVersion. The enabled flag and the config can
 * also be set directly, but setConfig does not rebuild the position lists, so those lists change
 * only through parseConfig.
 */
package ads.model

import ads.item.AdConfigModel
import ads.item.AdIds
import ads.log.DebugLog
import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson

class AdConfig {
    @Retention(AnnotationRetention.SOURCE)
    annotation class AdStateFlag {
        companion object AdStateValues {
            var stateIdle: Int = 0
            var stateLoading: Int = 1
            var stateShown: Int = 2
            var stateClicked: Int = 3
            var stateFailed: Int = 4
            var stateClosed: Int = 5
            var stateCached: Int = 6
            var stateReady: Int = 7
            var stateExpired: Int = 8
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class AdModeFlag {
        companion object AdModeValues {
            var modeNone: Int = 0
            var modeBanner: Int = 1
            var modeInterstitial: Int = 2
            var modeRewarded: Int = 3
            var modeNative: Int = 4
            var modeSplashOnly: Int = 5
            var modeDisabled: Int = 6
        }
    }

    enum class AdType {
        SPLASH,
        INTERSTITIAL,
        Rewarded,
        NATIVE
    }

    object PositionKeys {
        const val SPLASH_KEY: String = "SPLASH"
        const val INTER_KEY: String = "INTER"
        const val NATIVE_KEY: String = "NATIVE"
    }

    companion object {
        /**
         * Evaluates to 3,000,000 milliseconds.
         */
        const val TIMEOUT_MS: Long = 3000 * 1000

        /**
         * Created on first access, under a lock so that concurrent first callers get the same
         * object.
         */
        val instance: AdConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdConfig() }
    }

    private var config: AdConfigModel? = null
    private var enabled: Boolean = true

    /**
     * Filled only by parseConfig; until it has run once past the null checks, every lookup returns
     * null.
     */
    private val adsByPosition: HashMap<String, List<AdIds>> = HashMap<String, List<AdIds>>()
    private var sdkVersionValue: String? = null

    fun setConfig(config: AdConfigModel?) {
        this.config = config
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getConfig(): AdConfigModel? {
        return this.config
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    fun getSdkVersion(): String {
        return sdkVersionValue ?: "23.1.0" // Used until initMobileAds has run
    }

    /**
     * Returns null for a key that parseConfig has not stored; a stored key whose id array was null
     * gives an empty list, not null.
     */
    fun getAdsForPosition(position: String): List<AdIds>? {
        return adsByPosition[position]
    }

    /**
     * Initialize MobileAds and retrieve SDK version
     */
    fun initMobileAds(application: Application) {
        MobileAds.initialize(application.applicationContext)

        sdkVersionValue = MobileAds.getVersion().toString()
    }

    fun parseConfig(configData: String?) {
        DebugLog.log("TAG_AD_CONFIG", configData.toString())
        // A null string leaves the config and the stored lists as they were.
        if (configData == null) return

        try {
            // If Gson throws, the assignment is skipped and the previous config stays, so the
            // lists below are rebuilt from that older config.
            this.config = Gson().fromJson<AdConfigModel?>(configData, AdConfigModel::class.java)
        } catch (e: Exception) {
            DebugLog.log("TAG_AD_CONFIG", "解析错了：" + e.message)
        }

        // Returns here when no config was ever parsed or parsing produced null, and the lists from
        // the last run are kept.
        if (this.config == null) return

        // Splash ads
        val splashAds: MutableList<AdIds> = ArrayList<AdIds>()
        if (this.config!!.openAIds != null) {
            for (id in this.config!!.openAIds!!) {
                // Empty entries are dropped, so ["a", "", "b"] yields two AdIds.
                if (id.length > 0) {
                    splashAds.add(AdIds(id, AdType.SPLASH))
                }
            }
        }

        // Interstitial ads
        val interstitialAds: MutableList<AdIds> = ArrayList<AdIds>()
        if (this.config!!.interAIds != null) {
            for (id in this.config!!.interAIds!!) {
                if (id.length > 0) {
                    interstitialAds.add(AdIds(id, AdType.INTERSTITIAL))
                }
            }
        }

        // Native ads
        val nativeAds: MutableList<AdIds> = ArrayList<AdIds>()
        if (this.config!!.nativeAIds != null) {
            for (id in this.config!!.nativeAIds!!) {
                if (id.length > 0) {
                    nativeAds.add(AdIds(id, AdType.NATIVE))
                }
            }
        }

        // Store ads by position
        adsByPosition.put(PositionKeys.SPLASH_KEY, splashAds)
        adsByPosition.put(PositionKeys.INTER_KEY, interstitialAds)
        adsByPosition.put(PositionKeys.NATIVE_KEY, nativeAds)
    }
}
