/*
 * Builds telemetry payloads and posts them as JSON to an event endpoint chosen by a sandbox flag,
 * plus one stats fetch. Most send methods start from a fresh map of device fields, merge or nest
 * the caller's data, serialize it with Gson, then call TrackingApi through the factory from
 * ServiceLocator, wrapped in runBlockingSafe and SafeRunner.safeApiCall. On a CallResult.Failure,
 * the exact map or list that was serialized is handed to onRetry. sendEventBatch sends a list of
 * already built maps in one call through tbaRetryEvent. buildAdParams and buildInstallParams only
 * return maps and send nothing themselves.
 */
package app.telemetry

import android.os.Build
import com.draremex.coummi.stable.app.AppInitializer
import com.draremex.coummi.stable.app.BeaverApp
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.service.ServiceLocator
import app.remote.TrackingApi
import app.result.SafeRunner
import app.result.CallResult
import app.config.DeviceInfo
import java.util.Locale
import java.util.UUID

class EventTracker : BaseTracker() {
    /**
     * eventData is merged after the device fields, so any key it shares with buildDeviceParams
     * replaces the device value. For example, eventData holding "zoom" to "x" sends "x" instead of
     * the device ID. The fixed "flynn" entry is put last, so it wins even over eventData.
     */
    suspend fun sendEvent(eventData: HashMap<String, Any>, onRetry: (HashMap<String, Any>) -> Unit): CallResult<String> {
        val (baseUrl, endpoint) = getEndpoints()
        val params = buildDeviceParams().apply {
            putAll(eventData)
            put("flynn", "uniplex")
        }
        // The JSON string is built once from params, and that same params object is what onRetry
        // receives on failure.
        val jsonData = Gson().toJson(params)
        val result = runBlockingSafe {
            SafeRunner.safeApiCall {
                ServiceLocator.provideRetrofitFactory()
                    .create(baseUrl, TrackingApi::class.java)
                    .tbaEvent(endpoint, jsonData)
            }
        }
        // onRetry runs on the main thread and only on failure; this function suspends until it
        // returns, and the same CallResult is still returned to the caller.
        if (result is CallResult.Failure) {
            withContext(Dispatchers.Main) {
                onRetry(params)
            }
        }
        return result
    }

    /**
     * 发送事件，不加flynn字段
     */
    suspend fun sendEventRaw(eventData: HashMap<String, Any>, onRetry: (HashMap<String, Any>) -> Unit): CallResult<String> {
        val params = buildDeviceParams().apply {
            putAll(eventData)
        }
        val jsonData = Gson().toJson(params)
        val (baseUrl, endpoint) = getEndpoints()
        val result = runBlockingSafe {
            SafeRunner.safeApiCall {
                ServiceLocator.provideRetrofitFactory()
                    .create(baseUrl, TrackingApi::class.java)
                    .tbaEvent(endpoint, jsonData)
            }
        }
        if (result is CallResult.Failure) {
            withContext(Dispatchers.Main) {
                onRetry(params)
            }
        }
        return result
    }


    suspend fun sendOptEvent(eventData: HashMap<String, Any>, onRetry: (HashMap<String, Any>) -> Unit): CallResult<String> {
        val params = buildDeviceParams().apply {
            // eventData is not merged but nested whole under "opt", so its keys cannot collide
            // with device fields. Gson writes it as a nested JSON object.
            put("opt",eventData)
        }
        val jsonData = Gson().toJson(params)
        val (baseUrl, endpoint) = getEndpoints()
        val result = runBlockingSafe {
            SafeRunner.safeApiCall {
                ServiceLocator.provideRetrofitFactory()
                    .create(baseUrl, TrackingApi::class.java)
                    .tbaEvent(endpoint, jsonData)
            }
        }
        if (result is CallResult.Failure) {
            withContext(Dispatchers.Main) {
                onRetry(params)
            }
        }
        return result
    }






    /**
     * 批量重传
     */
    suspend fun sendEventBatch(params: List<HashMap<String, Any>>, onRetry: (List<HashMap<String, Any>>) -> Unit): CallResult<String> {
        val jsonData = Gson().toJson(params)
        val (baseUrl, endpoint) = getEndpoints()
        val result = runBlockingSafe {
            SafeRunner.safeApiCall {
                ServiceLocator.provideRetrofitFactory()
                    .create(baseUrl, TrackingApi::class.java)
                    .tbaRetryEvent(endpoint, jsonData)
            }
        }
        if (result is CallResult.Failure) {
            withContext(Dispatchers.Main) {
                onRetry(params)
            }
        }
        return result
    }

    /**
     * 发送Acid事件（空参数）
     */
    suspend fun sendAcidEvent(onRetry: (HashMap<String, Any>) -> Unit): CallResult<String> {
        val params = buildDeviceParams().apply {
            // A bare Any() has no fields, so Gson writes it as an empty JSON object {}.
            put("acidify", Any())
        }
        val jsonData = Gson().toJson(params)
        val (baseUrl, endpoint) = getEndpoints()
        val result = runBlockingSafe {
            SafeRunner.safeApiCall {
                ServiceLocator.provideRetrofitFactory()
                    .create(baseUrl, TrackingApi::class.java)
                    .tbaEvent(endpoint, jsonData)
            }
        }
        if (result is CallResult.Failure) {
            withContext(Dispatchers.Main) {
                onRetry(params)
            }
        }
        return result
    }

    /**
     * Builds the smaller base parameter set and passes it to fetchStats at a fixed base URL that
     * does not depend on the sandbox flag. There is no onRetry hook, so a failure only reaches the
     * caller through the returned CallResult.
     */
    suspend fun fetchInfo(): CallResult<String> {
        return runBlockingSafe {
            SafeRunner.safeApiCall {
                val queryParams = buildBaseParams()
                ServiceLocator.provideRetrofitFactory()
                    .create("https://stats.tracker.example/gumshoe/bypath/brunch/", TrackingApi::class.java)
                    .fetchStats(queryParams)
            }
        }
    }

    /**
     * A new map is built on each call, so "laminate" (the epoch millis at build time) and
     * "checkout" (a new random UUID) differ for every event. The device ID is read twice, into
     * "zoom" and "muff". A null install source becomes an empty string, and the locale entry joins
     * language and country with an underscore, e.g. "en_US".
     */
    private fun buildDeviceParams(): HashMap<String, Any> {
        return hashMapOf(
            "zoom" to DeviceInfo.getDeviceId(BeaverApp.instance.applicationContext),
            "stingray" to (DeviceInfo.getInstallSource(BeaverApp.instance.applicationContext) ?: ""),
            "stopover" to Build.VERSION.RELEASE,
            "mindful" to Build.BOARD,
            "longhorn" to Build.BRAND,
            "idiocy" to "1.0.2",
            "bray" to Build.MODEL,
            "chromic" to DeviceInfo.getCarrier(BeaverApp.instance.applicationContext),
            "fag" to "${Locale.getDefault().language}_${Locale.getDefault().country}",
            "laminate" to System.currentTimeMillis(),
            "muff" to DeviceInfo.getDeviceId(BeaverApp.instance.applicationContext),
            "thelma" to Locale.getDefault().country,
            "checkout" to UUID.randomUUID().toString(),
            "roughen" to BeaverApp.instance.packageName,
            "canna" to "innate"
        )
    }

    /**
     * Unlike buildDeviceParams, the package key here holds a fixed string instead of the running
     * packageName. Two keys are always sent as empty strings, and no locale, carrier or UUID
     * fields are included.
     */
    private fun buildBaseParams(): HashMap<String, Any> {
        return hashMapOf(
            "canna" to "innate",
            "roughen" to "com.example.tracker.stable",
            "idiocy" to "1.0.2",
            "zoom" to DeviceInfo.getDeviceId(BeaverApp.instance.applicationContext),
            "laminate" to System.currentTimeMillis(),
            "bray" to Build.MODEL,
            "stopover" to Build.VERSION.RELEASE,
            "goodwill" to "",
            "sextet" to "",
            "stingray" to (DeviceInfo.getInstallSource(BeaverApp.instance.applicationContext) ?: ""),
            "muff" to DeviceInfo.getDeviceId(BeaverApp.instance.applicationContext)
        )
    }

    /**
     * Pure mapping with no I/O. cpm is stored as the Long given, with no unit conversion. Three
     * keys hold fixed values and one is always empty.
     */
    fun buildAdParams(
        cpm: Long,
        currency: String,
        adId: String,
        adPositions: String,
        adType: String,
        precisionType: String,
        adLoadId: String,
        adImpressionIp: String,
    ): HashMap<String, Any> {
        return hashMapOf(
            "miami" to cpm,
            "hip" to currency,
            "sst" to "admob",
            "methane" to "admob",
            "folktale" to adId,
            "beguile" to adPositions,
            "mekong" to "",
            "anyone" to adType,
            "charity" to precisionType,
            "epic" to adLoadId,
            "ottawa" to adImpressionIp
        )
    }

    /**
     * Read on every send, so a change to the sandbox flag applies from the next event onward. The
     * first value is the base URL given to the factory; the second is a full absolute URL passed
     * as the endpoint argument, not a relative path.
     */
    private fun getEndpoints(): Pair<String, String> {
        val isSandbox = AppInitializer.getInstance().sandbox

            return if (isSandbox) {
            "https://test-events.tracker.example/" to "https://test-events.tracker.example/yiddish/cox/pvc"
        } else {
            "https://events.tracker.example/" to "https://events.tracker.example/youre/conserve/aurelius"
        }
    }

    fun buildInstallParams(
        referrerUrl: String,
        installVersion: String,
        userAgent: String,
        clickServerTimestamp: Long,
        installBeginTimestamp: Long,
        clickTimestamp: Long,
        installFirstTimestamp: Long,
        isGooglePlay: Boolean
    ): HashMap<String, Any> {
        val context = BeaverApp.instance.applicationContext
        // The advertising ID and tracking flag come from DeviceInfo as a pair, looked up
        // synchronously on the calling thread.
        val (googleAdId, adTrackingEnabled) = DeviceInfo.getAdvertisingInfo(context)

        // 构建手机系统版本信息 (build/当前版本号)
        val buildVersion = "build/${android.os.Build.ID}"

        // The timestamps and isGooglePlay are stored unchanged with their own types, so Gson
        // writes them as JSON numbers and a boolean.
        return hashMapOf<String, Any>(
            "ocarina" to buildVersion, // 手机系统版本号build
            "whitney" to referrerUrl, // 谷歌的referrer，安装来源信息
            "deviant" to installVersion, // 应用版本

            "jackpot" to userAgent, // user agent
            "yak" to "neckline",
            "tuberous" to clickServerTimestamp, // 点击服务器时间
            "crackpot" to installBeginTimestamp, // 开始安装时间
            "lutz" to clickTimestamp, // 点击急时间
            "bstj" to installFirstTimestamp,
            "anxious" to googleAdId, // 谷歌广告id
            "artful" to adTrackingEnabled,
            "meier" to isGooglePlay // 是否是谷歌商店强归因
        )
    }
}
