/*
 * Collects analytics calls (ad impressions, named events, install referrer data and sessions) and
 * sends each one on a background coroutine through app.telemetry.EventTracker. Each send gets a
 * callback that stores payloads in pendingEvents under the instance lock. flush later drains that
 * list and sends it again in batches. Install reporting is guarded by the installing flag and by a
 * completion flag saved in UserDataStore. One shared instance is exposed through the companion
 * object.
 */
package app.dialog

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventTracker {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later reports still run.
     */
    private val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + 
        kotlinx.coroutines.Dispatchers.Default
    )
    
    private val api = app.telemetry.EventTracker()

    private val pendingEvents: MutableList<HashMap<String, Any>> = mutableListOf()
    private var installing = false

    fun reportAdImpression(
        revenue: Long,
        currency: String,
        adId: String,
        adPositions: String,
        adType: String,
        precisionType: String,
        adLoadId: String,
        adImpressionIp: String
    ) {
        val params = api.buildAdParams(revenue, currency, adId, adPositions, adType, precisionType, adLoadId, adImpressionIp)
        scope.launch {
            // The lambda hands a payload to enqueue, so it lands in pendingEvents for the next
            // flush.
            when (val r = api.sendEvent(params) { enqueue(it) }) {
                is app.result.CallResult.Success -> {}
                is app.result.CallResult.Failure -> {}
            }
        }
    }

    @Synchronized
    private fun enqueue(payload: HashMap<String, Any>) {
        pendingEvents.add(payload)
    }

    @Synchronized
    private fun enqueueAll(payloads: List<HashMap<String, Any>>) {
        pendingEvents.addAll(payloads)
    }

    fun trackEvent(event: String, value: HashMap<String, Any>? = null, revenue: Long) {
        val params = HashMap<String, Any>().apply {
            put("flynn", event)
            // A null value is replaced with a fresh Any() so the map never holds null.
            put("ephesus", value ?: Any())
        }
        scope.launch {
            when (val r = api.sendEventRaw(params) { enqueue(it) }) {
                is app.result.CallResult.Success -> {}
                is app.result.CallResult.Failure -> {}
            }
        }
    }

    @Synchronized
    fun flush() {
        // Copying and then clearing inside the lock means payloads enqueued while the sends below
        // run wait for the next flush instead of being picked up here.
        val snapshot = mutableListOf<HashMap<String, Any>>()
        for (item in pendingEvents) {
            snapshot.add(item)
        }
        pendingEvents.clear()

        val total = snapshot.size
        if (total == 0) return

        // Fewer than 100 events go out as a single batch.
        if (total < 100) {
            sendBatch(snapshot)
            return
        }

        try {
            val batchSize = 50
            // For example, 130 events give loops = 2, which sends [0,50) and [50,100), then the
            // remaining [100,130) below.
            val loops = total / batchSize

            var startIndex = 0
            for (i in 1..loops) {
                val endIndex = i * batchSize
                sendBatch(snapshot.subList(startIndex, endIndex))
                startIndex = endIndex
            }

            val remaining = snapshot.subList(startIndex, total)
            if (remaining.isNotEmpty()) sendBatch(remaining)
        } catch (e: Exception) {
            // If slicing or launching throws, the whole snapshot is sent in one batch.
            sendBatch(snapshot)
        }
    }

    suspend fun fetchUserId(): String? {
        return when (val r = api.fetchInfo()) {
            is app.result.CallResult.Success -> r.value
            is app.result.CallResult.Failure -> null
        }
    }

    fun reportInstall(
        referrerUrl: String,
        installVersion: String,
        referrerClickTime: Long,
        installBeginTime: Long,
        referrerClickTimeServer: Long,
        installBeginTimeServer: Long,
        isInstantJourney: Boolean
    ) {
        // Stops a second call while one is in progress; the flag is cleared only after the request
        // coroutine finishes.
        if (installing) return
        installing = true

        // The stored flag is set only after a successful send, so an install that has already been
        // reported is not sent again.
        if (app.cache.UserDataStore.instance.appIEventComplete) {
            ads.log.DebugLog.log("TAG_TBA_EVENT", "install:已经完成了")
            return
        }

        scope.launch {
            // The device id lookup runs on the IO dispatcher before the install parameters are
            // built.
            val deviceId = withContext(kotlinx.coroutines.Dispatchers.IO) {
                app.config.DeviceInfo.getDeviceId(com.draremex.coummi.stable.app.BeaverApp.instance.applicationContext)
            }

            val params = api.buildInstallParams(
                referrerUrl, installVersion, deviceId, referrerClickTime,
                installBeginTime, referrerClickTimeServer, installBeginTimeServer, isInstantJourney
            )

            when (val r = api.sendOptEvent(params) { enqueue(it) }) {
                is app.result.CallResult.Success -> {
                    ads.log.DebugLog.log("TAG_TBA_EVENT", "install:请求成功: ${r.value}")
                    app.cache.UserDataStore.instance.appIEventComplete = true
                }
                is app.result.CallResult.Failure -> ads.log.DebugLog.log("TAG_TBA_EVENT", "install:请求失败")
            }
            installing = false
        }
    }

    private fun sendBatch(events: List<HashMap<String, Any>>) {
        scope.launch {
            // Batch callbacks pass a list, so they go through enqueueAll.
            when (val r = api.sendEventBatch(events) { enqueueAll(it) }) {
                is app.result.CallResult.Success -> {}
                is app.result.CallResult.Failure -> {}
            }
        }
    }

    fun reportSession() {
        scope.launch {
            when (val r = api.sendAcidEvent { enqueue(it) }) {
                is app.result.CallResult.Success -> {
                    ads.log.DebugLog.log("TAG_TBA_EVENT", "session:成功")
                }
                is app.result.CallResult.Failure -> {
                    ads.log.DebugLog.log("TAG_TBA_EVENT", "session:失败")
                }
            }
        }
    }


    companion object {
        // 使用 lazy 实现单例，延迟初始化
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EventTracker()
        }

        /**
         * Java callers see this accessor as requireInstance.
         */
        @JvmName("requireInstance")
        fun getInstance(): EventTracker {
            return instance
        }
    }
}
