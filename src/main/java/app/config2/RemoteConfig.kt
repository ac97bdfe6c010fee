/*
 * Fetches settings from Firebase Remote Config, stores them in UserDataStore and reads them back
 * as model objects. Calling setCallback starts fetchSettings, which on success has
 * saveServerValues copy four server keys into the store before the callback runs. The readCached
 * readers decode a stored string with StringDecoder and parse it with Gson, using an encoded
 * default held in this class when nothing is stored. Item lists take a separate path through
 * fetchItems or awaitItems and are never stored. The companion object supplies one shared
 * instance.
 */
package app.config2

import analytics.Analytics
import app.cache.UserDataStore
import app.model.ChannelConfigModel
import app.model.DialogConfigModel
import app.model.FNSourceModel
import app.model.FbModel
import com.google.gson.Gson
import ads.log.StringDecoder
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.reflect.TypeToken

class RemoteConfig {

    /**
     * One Remote Config handle, shared by fetchSettings and fetchItems, so both fetches activate
     * the same set of values.
     */
    private val prefs = Firebase.remoteConfig

    // Encoded defaults, used when nothing has been cached from the server yet
    private val defaultAppConfig = "VicNDQ0ND09ITEJdSEMPFw12Jw0NDQ0NDQ0ND05MAExdXQBdWE8AHxobHRgbGh0VGx0YHBkcHgIaHhkbGR8dGBwaDycNDQ0NcAEnDQ0NDQ9PSExCXUhDWURARENKDxcNVicNDQ0NDQ0NDQ9eRUJaDxcNHh0dHQEnDQ0NDQ0NDQ0PTkFETkYPFw0YHR0dJw0NDQ1QAScNDQ0ND09ITEJdSENeWkUPFw1WJw0NDQ0NDQ0ND0tEX1lEQEgPFw0PQUQPAScNDQ0NDQ0NDQ9eSE5ZREBIDxcND0JDDycNDQ0NUAEnDQ0NDQ9PSExEQ1kPFw12Jw0NDQ0NDQ0ND05MAExdXQBdWE8AHxobHRgbGh0VGx0YHBkcHgIbHR4eHh4VFRkdDwEnDQ0NDQ0NDQ0PTkwATF1dAF1YTwAfGhsdGBsaHRUbHRgcGRweAhsfHh0UGRQfGh8PJw0NDQ1wAScNDQ0ND09ITERDWVlEQERDSg8XDVYnDQ0NDQ0NDQ0PXkVCWg8XDR0BJw0NDQ0NDQ0ND05BRE5GDxcNHh0dHScNDQ0NUAEnDQ0NDQ9PSExEQ1leWkUPFw1WJw0NDQ0NDQ0ND05CQw8XDQ9CQw8BJw0NDQ0NDQ0ND05CQ09MTkYPFw0PQkMPAScNDQ0NDQ0NDQ9JRF5OQkMPFw0PQkMPAScNDQ0NDQ0NDQ9OQURORl5dSEhJDxcND0JDDwEnDQ0NDQ0NDQ0PXl1ISElIQ0kPFw0PQkMPAScNDQ0NDQ0NDQ9eXUhISU9MTkYPFw0PQkMPAScNDQ0NDQ0NDQ9OQURORkxJSQ8XDQ9CQw8BJw0NDQ0NDQ0ND0xJSUhDSQ8XDQ9CQw8BJw0NDQ0NDQ0ND0xJSU9MTkYPFw0PQkMPAScNDQ0NDQ0NDQ9eSF9bRE5IT0xORg8XDQ9CQw8nDQ0NDVABJw0NDQ0PT0hMQ0wPFw12Jw0NDQ0NDQ0ND05MAExdXQBdWE8AHxobHRgbGh0VGx0YHBkcHgIeGRkfFRwVGxwVDycNDQ0NcAEnDQ0NDQ9PSExZREBEQ0oPFw1WJw0NDQ0NDQ0ND15FQloPFw0dAScNDQ0NDQ0NDQ9OQURORg8XDR4dHR0nDQ0NDVABJw0NDQ0PT0hMQ0xeWkUPFw1WJw0NDQ0NDQ0ND11FQkBIDxcND0FEDwEnDQ0NDQ0NDQ0PXU5CQw8XDQ9BRA8BJw0NDQ0NDQ0ND11eXUhISQ8XDQ9BRA8BJw0NDQ0NDQ0ND11MSUkPFw0PQUQPJw0NDQ1QJ1A="
    private val defaultCredentials = "VicNDQ4SI33YNh6Owx0HHttUQeBiHjxQYsGnDMIlYeptDO3EYs3HXM8UM2kHGsGtLnaqRbzKPg6CQdfFMc0GAJGJSCbYYceQGItLOL2CZPmpW47GMBhrCamD"
    private val defaultSettings = "VicNDQ0ND0xIT3JCWg8XDXYnDQ0NDQ0NDQ1WJw0NDQ0NDQ0NDQ0NDQ9PT0xyQlpeDxcNdicNDQ0NDQ0NDQ0NDQ0NDQ0ND0tPGUwPJw0NDQ0NDQ0NDQ0NDXABJw0NDQ0NDQ0NDQ0NDQ9MXkhyWA8XDXYnDQ0NDQ0NDQ0NDQ0NDQ0NDQ9KTkFESQ8nDQ0NDQ0NDQ0NDQ0NcAEnDQ0NDQ0NDQ0NDQ0ND0xJSUhyXUIPFw0PS0xOSE9CQkYPJw0NDQ0NDQ0NUAEnDQ0NDQ0NDQ1WJw0NDQ0NDQ0NDQ0NDQ9PT0xyQlpeDxcNdicNDQ0NDQ0NDQ0NDQ0NDQ0ND0xdXV4DS0xOSE9CQkYDTkJADycNDQ0NDQ0NDQ0NDQ1wAScNDQ0NDQ0NDQ0NDQ0PTF5IclgPFw12Jw0NDQ0NDQ0NDQ0NDQ0NDQ0PSk5BREkPJw0NDQ0NDQ0NDQ0NDXABJw0NDQ0NDQ0NDQ0NDQ9MSUlIcl1CDxcND0tMTkhPQkJGDycNDQ0NDQ0NDVABJw0NDQ0NDQ0NVicNDQ0NDQ0NDQ0NDQ0PT09MckJaXg8XDXYnDQ0NDQ0NDQ0NDQ0NDQ0NDQ9MSUdYXlkPJw0NDQ0NDQ0NDQ0NDXABJw0NDQ0NDQ0NDQ0NDQ9MXkhyWA8XDXZwAScNDQ0NDQ0NDQ0NDQ0PTElJSHJdQg8XDQ9MSUdYXlkPJw0NDQ0NDQ0NUAEnDQ0NDQ0NDQ1WJw0NDQ0NDQ0NDQ0NDQ9PT0xyQlpeDxcNdicNDQ0NDQ0NDQ0NDQ0NDQ0ND09UWUhJTENOSA8nDQ0NDQ0NDQ0NDQ0NcAEnDQ0NDQ0NDQ0NDQ0ND0xeSHJYDxcNdnABJw0NDQ0NDQ0NDQ0NDQ9MSUlIcl1CDxcND1lERllCRg8nDQ0NDQ0NDQ1QAScNDQ0NDQ0NDVYnDQ0NDQ0NDQ0NDQ0ND09PTHJCWl4PFw12Jw0NDQ0NDQ0NDQ0NDQ0NDQ0PQ0JZCB8dXkhZDycNDQ0NDQ0NDQ0NDQ1wAScNDQ0NDQ0NDQ0NDQ0PTF5IclgPFw12cAEnDQ0NDQ0NDQ0NDQ0ND0xJSUhyXUIPFw0PWURGWUJGDycNDQ0NDQ0NDVABJw0NDQ0NDQ0NVicNDQ0NDQ0NDQ0NDQ0PT09MckJaXg8XDXYnDQ0NDQ0NDQ0NDQ0NDQ0NDQ9MXV1eA0RDXllMSl9MQANOQkAPJw0NDQ0NDQ0NDQ0NDXABJw0NDQ0NDQ0NDQ0NDQ9MXkhyWA8XDXZwAScNDQ0NDQ0NDQ0NDQ0PTElJSHJdQg8XDQ9LTE5IT0JCRg8nDQ0NDQ0NDQ1QJw0NDQ1wAScNDQ0ND0ZCWnJPSEhMDxcNVicNDQ0NDQ0NDQ9eQEJacloPFw1ZX1hIJw0NDQ1QJ1A="
    private val defaultItems = "dicNDQ0NVicNDQ0NDQ0NDQ9EXUJaDxcNDxsUAxwbGQMfHB4DHx8fDwEnDQ0NDQ0NDQ0PTkRZVHJCWg8XDQ9jSFpMX0YPAScNDQ0NDQ0NDQ9USExdcl4PFw0PQx4DDkVdaW5oQR9EVRlgGElGexUPAScNDQ0NDQ0NDQ9dQkhZVA8XDQ8UHRgPAScNDQ0NDQ0NDQ9eQ0dFcloPFw0PTkVMTkVMHx0AREhZSwBdQkFUHB4dGA8nDQ0NDVAncA=="
    private val defaultAppConfigJson = "VicNDQ0ND09ITHJMQUEPFw1ZX1hIAScNDQ0ND09ITHJURB0cDxcNVicNDQ0NDQ0NDQ9fSE9MQw8XDRwBJw0NDQ0NDQ0ND0xJSVlEQA8XDRwBJw0NDQ0NDQ0ND0FEXlleSE8PFw0cJw0NDQ1QAScNDQ0ND09ITHJIXx0fDxcNVicNDQ0NDQ0NDQ9fSF5ZTEkPFw0cAScNDQ0NDQ0NDQ9JRF5BRENGDxcNHAEnDQ0NDQ0NDQ0PX0heXUhISQ8XDRwnDQ0NDVABJw0NDQ0PWkRDSXJaRF4PFw0dJ1A="


    /**
     * A null or empty cached value falls back to defaultAppConfig, and a decode exception makes
     * the result null instead of throwing.
     */
    fun readCachedToken(): String? {
        return try {
            val cached = UserDataStore.getAdCf()
            val code = if (cached.isNullOrEmpty()) defaultAppConfig else cached
            StringDecoder.decode(code)
        } catch (_: Exception) {
            null
        }
    }

    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Stays null until setCallback runs, so a fetch started before then reports no result.
     */
    private var callback: ResultCallback? = null

    /**
     * Replaces any earlier callback and starts a new fetch on each call, so calling it twice runs
     * two fetches that both report to the newest callback.
     */
    fun setCallback(callback: ResultCallback) {
        this.callback = callback
        fetchSettings()
    }

    // Lists which fields of the given settings differ from the bundled defaults
    fun diffSettings(settings: ChannelConfigModel?): List<String> {
        // A null argument returns the same single-entry list as settings that match the defaults.
        if (settings == null) return arrayListOf("none")

        // The defaults are decoded again on every call, and only the vpn and installReferrerUrl
        // fields are compared; any other field may differ without being reported.
        val def = readDefaultSettings()
        val found = ArrayList<String>()
        if (def.vpn != settings.vpn) {
            found.add(" habcyw")
        }
        if (def.installReferrerUrl != settings.installReferrerUrl) {
            found.add("skdiwa")
        }
        if (found.isEmpty()) {
            return arrayListOf("none")
        }
        return found
    }

    /**
     * Has no try block, so a decode or parse failure is thrown to the caller, unlike the
     * readCached readers.
     */
    fun readDefaultSettings(): ChannelConfigModel {
        return Gson().fromJson(
            StringDecoder.decode(defaultSettings),
            ChannelConfigModel::class.java
        )
    }

    /**
     * Falls back to nothing: an empty cache or a failed parse gives null, never the decoded
     * defaultSettings.
     */
    fun readCachedOverrides(): ChannelConfigModel? {
        val cached = UserDataStore.getChannelCf()
        if (cached.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(
                StringDecoder.decode(cached),
                ChannelConfigModel::class.java
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A TypeToken subclass keeps the generic List<FNSourceModel> type at runtime, so Gson builds
     * FNSourceModel elements instead of plain maps.
     */
    class ResponseListType : TypeToken<List<FNSourceModel>>()

    /**
     * Tries the cached value, then defaultCredentials, and if decoding or parsing throws, returns
     * a FbModel built from two fixed strings, so it never returns null.
     */
    fun readCachedCredentials(): FbModel {
        return try {
            val cached = UserDataStore.getFbCf()
            val code = if (cached.isNullOrEmpty()) defaultCredentials else cached
            Gson().fromJson(
                StringDecoder.decode(code),
                FbModel::class.java
            )
        } catch (_: Exception) {
            FbModel("YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_CLIENT_TOKEN")
        }
    }

    /**
     * Same order as readCachedToken: cached value, then defaultAppConfigJson, and null if decoding
     * or parsing throws.
     */
    fun readCachedAppConfig(): DialogConfigModel? {
        return try {
            val cached = UserDataStore.getDialogShowCf()
            val code = if (cached.isNullOrEmpty()) defaultAppConfigJson else cached
            Gson().fromJson(
                StringDecoder.decode(code),
                DialogConfigModel::class.java
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * All four keys are read before any write, so an exception while reading stores nothing. An
     * exception partway through the writes keeps the values already stored. Any exception is
     * swallowed, and the caller still reports success.
     */
    fun saveServerValues() {
        try {
            val cr = prefs.getString("bea_gds2")
            val ch = prefs.getString("bee_se2")
            val ad = prefs.getString("beaverdhb")
            val di = prefs.getString("bea_ver72")
            UserDataStore.setFbCf(cr)
            UserDataStore.setChannelCf(ch)
            UserDataStore.setAdCf(ad)
            UserDataStore.setDialogShowCf(di)
        } catch (_: Exception) {
        }
    }

    /**
     * The elapsed time is logged in milliseconds: a fetch started at 1000 that completes at 1350
     * logs 350. Success stores the values before the callback runs, so readers called from
     * onResult see the new values.
     */
    fun fetchSettings() {
        val now = System.currentTimeMillis()
        Analytics.logEvent("m8c_w1n")
        prefs.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Logged before saveServerValues, so the time covers only the network fetch and
                // activation, not the store writes.
                Analytics.logEventValue("n4f_u6l", "kos_sh", (System.currentTimeMillis() - now))
                saveServerValues()
                callback?.onResult(true)
            } else {
                Analytics.logEventValue("o5d_t3k", "kos_sh", (System.currentTimeMillis() - now))
                callback?.onResult(false)
            }
        }
    }

    /**
     * Runs its own fetchAndActivate instead of reusing fetchSettings, and does not touch
     * UserDataStore or the stored callback.
     */
    fun fetchItems(callBack: (List<FNSourceModel>?) -> Unit) {
        val now = System.currentTimeMillis()
        Analytics.logEvent("m8c_w1n")
        prefs.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Analytics.logEventValue("n4f_u6l", "kos_sh", (System.currentTimeMillis() - now))
                val code = prefs.getString("bwa_edv09")
                // If the server string cannot be decoded or parsed, the callback gets null. It
                // does not fall back to defaultItems.
                callBack.invoke(decodeItems(code))
            } else {
                Analytics.logEventValue("o5d_t3k", "kos_sh", (System.currentTimeMillis() - now))
                // On a failed fetch, the encoded defaultItems are used, so the callback still gets
                // a list unless that string fails to parse.
                val code = defaultItems
                callBack.invoke(decodeItems(code))
            }
        }
    }

    /**
     * Resumes when the completion listener runs once for its task. suspendCoroutine does not
     * respond to cancellation, so the caller waits until the fetch completes.
     */
    suspend fun awaitItems(): List<FNSourceModel>? {
        return suspendCoroutine { cont ->
            fetchItems { sources -> cont.resume(sources) }
        }
    }

    /**
     * The as? cast keeps the result nullable instead of throwing. Any exception from decoding or
     * parsing becomes null.
     */
    fun decodeItems(code: String): List<FNSourceModel>? {
        return try {
            Gson().fromJson<Any>(
                StringDecoder.decode(code),
                ResponseListType().type
            ) as? List<FNSourceModel>
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        /**
         * SYNCHRONIZED mode means threads racing on first access still create only one
         * RemoteConfig.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteConfig()
        }

        val instance: RemoteConfig
            get() = lazyInstance.value

        /**
         * The property instance already compiles to a JVM method getInstance(). The rename to
         * requireInstance avoids two methods with the same signature.
         */
        @JvmName("requireInstance")
        fun getInstance(): RemoteConfig {
            return lazyInstance.value
        }
    }
}
