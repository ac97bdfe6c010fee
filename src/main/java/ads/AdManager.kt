/*
 * Manages ad loading, showing and reporting for the fixed positions "INTER", "NATIVE" and
 * "SPLASH", and is the callback for the per-position loaders in ads.manager. Load and show
 * requests first pass AdLimiter checks and AdCache lookups. Every rejection goes through
 * onAdLoadFailed or onAdShowFailed, so one path sends events to the registered AdCallback
 * listeners, writes analytics and decides whether to retry. failedInfo links the two paths: a load
 * failure's cause is stored per position and read once by a later show-result report. adCache
 * tracks shown ads by position and tag so they can be destroyed on dismiss, cancel or show
 * failure.
 */
package ads

import analytics.Analytics
import ads.item.CacheAd
import ads.layout.AdLayout
import ads.log.DebugLog
import ads.manager.AdCache
import ads.manager.AdLimiter
import ads.model.AdConfig
import ads.model.AdConfig.AdModeFlag.AdModeValues
import ads.model.AdConfig.AdStateFlag.AdStateValues
import ads.model.AdConfig.AdType
import android.app.Activity
import android.content.Context
import android.util.Log
import app.dialog.ConnectionManager
import app.dialog.EventTracker
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.draremex.coummi.stable.app.AppInitializer
import com.draremex.coummi.stable.app.BeaverApp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 广告管理类
 * 负责广告的加载、展示、缓存及事件回调分发。
 */
class AdManager : ads.manager.AdManager.AdCallback {

    /**
     * 广告状态枚举类
     * 表示当前广告展示的主界面或结果页。
     */
    enum class AdState {
        Main,   // 主界面
        Result  // 结果页
    }

    /**
     * 广告事件数据类
     * 用于封装广告事件的详细信息。
     */
    data class AdEvent(
        val position: String?,
        val adType: AdConfig.AdType?,
        val event: Int,
        val errorCode: Int? = null,
        val failedComplete: Boolean = false,
        val tag: Int? = null
    ) {
        /**
         * 事件类型注解，EventCodes 为各事件码
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class EventType {
            /**
             * Each handler below sends one of these codes as AdEvent.event: onAllAdsLoaded sends
             * LOADED, onAdLoadFailed FAILED, onAdError ERROR, onAdDismissed CLOSED, onAdImpression
             * SHOWN, onAdShowFailed SHOW_FAILED and onAdRequestFailed CLICKED.
             */
            companion object EventCodes {
                var LOADED = 0       //加载成功
                var FAILED = 1       //加载失败
                var ERROR = 2        //加载发生错误
                var CLOSED = 3       //广告关闭
                var OPENED = 4       //广告打开
                var SHOWN = 5        //广告展示
                var SHOW_FAILED = 6  //广告展示失败
                var CLICKED = 7
            }
        }

    }

    /**
     * 广告事件回调接口
     */
    interface AdCallback {
        /**
         * notifyCallbacks calls this synchronously on every registered listener, in HashMap
         * iteration order, so listeners must not rely on running in any particular order.
         */
        fun onAdEvent(event: AdEvent)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ReportType {
        /**
         * toEventName turns these codes into short event names; reportAdClick passes the
         * impression tag and reportAdFailure passes the error code, so any other value is reported
         * as "unknow".
         */
        companion object ReportTypes {
            const val FIRST_TIME = 0    // 第一次进入应用 firtime
            const val SECTION_TIME = 1    // 重复进入应用 sectime
            const val CONNECT = 2    // VPN连接成功 con
            const val CONNECT_BACK = 3    // VPN连接成功返回 conback
            const val DISCONNECT = 4    // VPN断开连接 discon
            const val CLICK_SPEED = 5    // 点击评估网速 clickspeed
            const val SPEED_END = 6    // 评估网速结束 speedend
            const val SPEED_BACK = 7    // 评估更速返回 speedback
            const val CLICK_ADD = 8   // 点击广告 clickadd
            const val ADD_END = 9    // 广告成功结束 addend
            const val ADD_BACK = 10    // 广告失败返回 addback
            const val SERVICE_BACK = 11    // 后台返回应用  serviceback
            const val PHONE_HOME = 12    // 进入主页面 phome
            const val PHONE_CONNECT = 13    // 点击连接 pcon
            const val PHONE_SPEED = 14    // 点击评估 pspeed
            const val PHONE_ADD = 15     // 加载Native padd
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ShowReason {
        companion object ShowReasonCodes {
            const val NONE            = 0  // 无原因
            const val CONDITION_LIMIT = 1  // 条件限制
            const val TIMING_LIMIT    = 3  // 时间限制
            const val LOADING        = 4  // 加载中
            const val CONTEXT_NULL    = 5  // Context为空
            const val NULL_AD         = 6  // 空广告

        }
    }

    companion object {
        /**
         * 单例对象 AdManager 实例。
         * 懒加载，线程安全。
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        /**
         * The companion property instance already produces a JVM getter named getInstance, so this
         * function is renamed for the JVM to keep the two signatures from clashing.
         */
        @JvmName("requireInstance")
        fun getInstance(): AdManager = instance
    }

    /**
     * 回调监听器映射表。
     * key 为类名，value 为回调对象。
     */
    var callbacks: HashMap<String, AdCallback> = HashMap()

    /**
     * 可重试加载的广告位标记。
     */
    var retryTags: HashMap<String, Boolean> = HashMap()

    /**
     * 广告加载器缓存表。
     * 广告位 → 广告加载器实例。
     */
    var adLoaders: MutableMap<String, ads.manager.AdManager> = mutableMapOf()

    /**
     * 广告加载限制器。
     * 决定广告是否可以加载和展示。
     */
    private val limiter = AdLimiter()

    /**
     * 广告失败信息缓存。
     * 用于记录广告加载失败的错误码、失败原因、loadIp。
     */
    private val failedInfo: MutableMap<String, Triple<Int, String?, String?>> = mutableMapOf()

    /**
     * 已展示广告缓存表（按广告位 + tag）。
     */
    private val adCache: MutableMap<String, HashMap<Int, CacheAd>> = mutableMapOf()

    /**
     * 当前广告状态。
     * 默认为 Main（主界面），可切换为 Result（结果页）展示。
     */
    var state: AdState = AdState.Main

    /**
     * position对应的广告是否没有缓存
     */
    fun isNotCached(position: String): Boolean {
        // Delegates to the shared AdCache, so the answer reflects ads loaded by any loader for
        // this position.
        return !AdCache.instance.hasCache(position)
    }

    /**
     * position对应的广告最近是否未被加载（间隔 3500）
     */
    fun isNotRecentlyLoaded(position: String): Boolean {
        // A load recorded within the 3500 window makes this false; prepareAds uses it to avoid
        // starting a second request too soon.
        return !AdCache.instance.isLoadedWithin(position, 3500)
    }

    /**
     * position对应的广告是否已有缓存可展示
     */
    fun isAdAvailable(position: String): Boolean = !isNotCached(position)


    /**是否正在加载广告*/
    fun isLoading(position: String): Boolean {
        // Goes through getAdLoader, so asking about a position that has no loader yet creates and
        // registers one.
        return getAdLoader(position).isLoading
    }

    /**
     * 加载广告的核心方法，负责限制判断并发起请求
     * @param key 广告位ID
     * @param limit 是否检查已有缓存广告
     */
    fun loadAd(key: String, limit: Boolean = true) {
        // 清除错误码缓存
        failedInfo.remove(key)
        // Each early exit goes through onAdLoadFailed with the position as adId and a state value as
        // errorCode. That caches the cause in failedInfo and picks the retry path for INTER:
        // stateClicked is never retried, stateClosed and stateCached reload only if a retry flag
        // is set.
        if (!limiter.isAdReady(key)) {
            onAdLoadFailed(key, "", null, AdStateValues.stateClicked, "current ad position load limit", true)
            return
        }

        // The limiter checks run in order, load limit first and tag show limit second, so a
        // position failing both is reported with stateClicked.
        if (!limiter.hasAvailableAd(key)) {
            onAdLoadFailed(key, "", null, AdStateValues.stateClosed, "current ad position tag show limit", true)
            return
        }
        // With limit false, as loadSplash passes, an existing cached ad does not block a new
        // request.
        if (limit && AdCache.instance.hasCachedAd(key)) {
            onAdLoadFailed(key, "", null, AdStateValues.stateCached, "all aId has cache ad,do not load ad", true)
            return
        }
        // 正式加载广告
        getAdLoader(key).build()
    }


    /**
     * 预加载插页广告
     * 若 VPN 未连接，则不加载并触发 FAILED 事件。
     */
    fun loadInterstitial() {
        // Only an active connection lets the interstitial request reach loadAd and its limiter
        // checks.
        if (ConnectionManager.instance.isActive()) {
            loadAd("INTER")
            return
        }
        // Reported as stateFailed, which onAdLoadFailed never retries. This keeps a disconnected state
        // from starting a reload loop.
        onAdLoadFailed(
            "INTER",
            "",
            null,
            AdStateValues.stateFailed,
            "Load condition limit,vpn is oconnect",
            true,
        )
    }

    /**
     * 预加载原生广告
     */
    fun loadNative() {
        // Unlike loadInterstitial, there is no connection check, so native loads depend only on
        // loadAd's limiter and cache checks.
        loadAd("NATIVE")
    }

    /**
     * 预加载没有缓存且最近未加载的插页和原生广告
     */
    fun prepareAds() {
        // Each position is checked on its own; for example, a cached INTER ad with no NATIVE ad
        // starts only the native load.
        if (isNotCached("INTER") && isNotRecentlyLoaded("INTER")) loadInterstitial()
        if (isNotCached("NATIVE") && isNotRecentlyLoaded("NATIVE")) loadNative()
    }

    /**
     * 加载启动页广告
     */
    fun loadSplash(adType: Int) {
        Log.d("TAG_AD_NEW", "请求启动页广告")
        // Passing limit false means a splash request is sent even if a splash ad is already
        // cached, provided the limiter allows it.
        loadAd("SPLASH",false)
    }

    /**
     * 移除并释放广告位的加载器实例
     */
    fun destroyAdLoader(position: String) {
        // Only a loader that was actually registered is released; the next getAdLoader call for
        // the position builds a fresh one.
        adLoaders.remove(position)?.release()
    }


    /**
     * 移除监听器。
     */
    fun removeCallback(callback: AdCallback) {
        // Listeners are keyed by class name, so this removes whatever listener of that class is
        // registered, even if it is a different instance.
        val key = callback.javaClass.name
        if (callbacks.containsKey(key)) {
            callbacks.remove(key)
        }
    }

    /**
     * The flag is read and cleared by retryInterstitial, so each marking allows at most one
     * reload.
     */
    private fun markRetryable(adid: String?) {
        if (adid.isNullOrEmpty()) return
        retryTags[adid] = true
    }

    /**
     * 通知所有回调事件。
     */
    private fun notifyCallbacks(event: AdEvent) {
        callbacks.entries.forEach {
            it.value.onAdEvent(event)
        }
    }

    /**
     * 显示插页广告。
     */
    fun showInterstitial(activity: Activity, tag: Int) {
        // The disconnected case is reported with modeInterstitial, which reportShowResult logs as
        // result 1.
        if (ConnectionManager.instance.isActive()) {
            showAd(activity, "INTER", tag)
        } else {
            onAdShowFailed("INTER", null, null, "Show condition limit",AdModeValues.modeInterstitial,tag)
        }
    }

    /**
     * 展示广告（非布局类广告，直接展示）。
     */
    fun showAd(activity: Activity, key: String, tag: Int? = null) {
        // The checks run in order: timing, type condition, background state, then cache. Each
        // failure passes a mode value that picks the result code in reportShowResult: modeRewarded
        // gives 4, modeBanner 0, modeSplashOnly uses the stored load cause, and modeNative, which
        // has no branch of its own there, falls to 6.
        if (!limiter.isPositionFree(key)) {
            onAdShowFailed(key, "", null, "show timing limit",AdModeValues.modeRewarded,tag)
            return
        }
        if (!limiter.checkAdType(key,tag)) {
            onAdShowFailed(key, "", null, "show condition limit",AdModeValues.modeRewarded,tag)
            return
        }
        if (BeaverApp.instance.returnedFromBackground){
            onAdShowFailed(key,"",null,"app is stop",AdModeValues.modeNative,tag)
            return
        }
        val cacheAd = AdCache.instance.getCachedAd(key)
        if (cacheAd == null) {
            // Separates a pending load (modeBanner, result 0) from having no ad at all
            // (modeSplashOnly, where the result comes from the stored load failure).
            if (isLoading(key)){
                onAdShowFailed(key,"",null,"Ad is loading",AdModeValues.modeBanner, tag)
            }else{
                onAdShowFailed(key,"",null,"The ad that needs to be displayed is Null",AdModeValues.modeSplashOnly,tag)
            }

            return
        }
        // The ad is recorded under its tag before show is called, so onAdDismissed or
        // onAdShowFailed can later find and destroy it through cancelAd.
        cacheAd(key, tag, cacheAd)
        cacheAd.ad.show(activity,cacheAd.loadIp,tag)
    }

    /**
     * 显示原生广告，适用于布局中。
     * @param adContentLayout 展示广告的布局。
     */
    fun showNativeAd(
        context: Context?,
        adContentLayout: AdContentLayout,
        adLayout: AdLayout,
        tag: Int? = null
    ) {
        showAdInLayout(
            context, "NATIVE", adLayout,  adContentLayout, tag
        )
    }

    /**
     * 显示嵌入布局类广告。
     */
    private fun showAdInLayout(
        context: Context?,
        key: String,
        layout: AdLayout,
        group: AdContentLayout,
        tag: Int? = null,
    ) {
        // 时间限制
        if (!limiter.isPositionFree(key)) {
            onAdShowFailed(key, "", null, "show timing limit",AdModeValues.modeRewarded,tag)
            return
        }

        // 条件限制
        if (!limiter.checkAdType(key,tag)) {
            onAdShowFailed(key, "", null, "show condition limit",AdModeValues.modeRewarded,tag)
            return
        }
        // Context is checked only after both limiter checks pass, so a null context with a timing
        // limit is reported as a timing limit.
        if (context == null) {
            onAdShowFailed(key, "", null, "The context is null",AdModeValues.modeNone,tag)
            return
        }

        // Destroys any ad already shown under this position and tag first, so the slot tracks only
        // one ad; for example, a second NATIVE show with tag 2 destroys the first tag-2 ad before
        // taking a new one.
        cancelAd(key, tag)
        val cacheAd = AdCache.instance.getCachedAd(key)
        if (cacheAd == null) {
            if (isLoading(key)){
                onAdShowFailed(key,"",null,"Ad is loading",AdModeValues.modeBanner,tag)
            }else{
                onAdShowFailed(key,"",null,"The ad that needs to be displayed is Null",AdModeValues.modeSplashOnly,tag)
            }

            return
        }
        cacheAd(key, tag, cacheAd)
        cacheAd.ad.showInLayout(context, layout, group, true, cacheAd.loadIp, tag)
    }


    /**
     * 显示启动页广告。
     */
    fun showSplash(activity: Activity, tag: Int) {
        // The splash uses the generic path with no connection check, unlike showInterstitial.
        showAd(activity, "SPLASH", tag)
    }


    /**
     * 将广告缓存加入内部缓存表。
     */
    private fun cacheAd(key: String, tag: Int? = null, cacheAd: CacheAd) {
        // A null tag leaves the ad untracked, so cancelAd cannot destroy it later.
        tag ?: return
        val ads = adCache.getOrPut(key) { hashMapOf() }
        ads[tag] = cacheAd
    }

    /**
     * 获取广告加载器实例（若未存在则创建）。
     *
     * @param key 广告位
     * @return 对应的广告加载器
     */
    private fun getAdLoader(key: String): ads.manager.AdManager {
        // Each position gets one loader, built with the application context and this manager as
        // its callback; later calls reuse it until destroyAdLoader removes it.
        return adLoaders.getOrPut(key) {
            ads.manager.AdManager()
                .setPosition(key)
                .setContext(BeaverApp.instance.applicationContext)
                .setCallback(this)
        }
    }

    /**
     * 取消特定广告及其缓存。
     */
    fun cancelAd(position: String, tag: Int? = null) {
        // A null tag matches no tracked ad, so nothing is destroyed.
        tag ?: return
        // Only this tag's ad is removed and destroyed; other tags' ads for the position stay tracked.
        adCache[position]?.remove(tag)?.ad?.destroy()
    }

    /**
     * 添加监听器。
     */
    fun addCallback(callback: AdCallback) {
        // The first listener registered for a class is kept; adding another instance of the same
        // class is ignored.
        val key = callback.javaClass.name
        if (!callbacks.containsKey(key)) {
            callbacks[key] = callback
        }
    }

    // 主动检查广告可用性
    fun canShow(position: String, type: Int?): Boolean {
        // Only the type condition is checked here, not the timing limit, the cache or the loading
        // state that showAd also requires.
        return limiter.checkAdType(position,type)
    }

    /**
     * 延迟后清除广告视图并取消广告。
     */
    fun clearAdAfterDelay(position: String, tag: Int, adContentLayout: AdContentLayout) {
        // A new scope is created for each call; after the 500 delay on Default, the work switches
        // to Main because the view changes must happen on the main thread.
        MainScope().launch(Dispatchers.Default) {
            delay(500)
            withContext(Dispatchers.Main) {
                adContentLayout.removeAllViews()
                cancelAd(position, tag)
            }
        }
    }

    /**
     * The error code goes into the event's tag field and through toEventName in reportAdFailure,
     * and the message fills that report's adId slot.
     */
    override fun onAdError(position: String, adType: AdType, errorCode: Int?, message: String?) {
        notifyCallbacks(
            AdEvent(position, adType, AdEvent.EventType.EventCodes.ERROR, tag = errorCode)
        )
        reportAdFailure(errorCode, position, message)
        // Tells the limiter the event failed. onAdImpression records true.
        limiter.recordAdEvent(position, false)
    }

    /**
     * showRetry leads to a reload only when the position is INTER and a retry flag was set by an
     * earlier stateLoading failure.
     */
    override fun onAllAdsLoaded(position: String, adType: AdType, showRetry: Boolean) {
        notifyCallbacks(AdEvent(position, adType, AdEvent.EventType.EventCodes.LOADED))
        if (showRetry) {
            retryInterstitial(position)
        }
    }

    /**
     * Here result is the tag the ad was tracked under; full-screen types release their ad on
     * close, while NATIVE ads stay tracked until cancelAd or clearAdAfterDelay.
     */
    override fun onAdDismissed(position: String, adType: AdType, result: Int?) {
        notifyCallbacks(
            AdEvent(
                position,
                adType,
                AdEvent.EventType.EventCodes.CLOSED,
                tag = result
            )
        )
        when (adType) {
            AdType.Rewarded,
            AdType.INTERSTITIAL,
            AdType.SPLASH -> cancelAd(position, result)

            else -> {}
        }
    }

    override fun onAdImpression(
        position: String,
        adType: AdType,
        adId: String,
        ad: Any?,
        loadIp: String,
        tag: Int?,
    ) {
        notifyCallbacks(
            AdEvent(position, adType, AdEvent.EventType.EventCodes.SHOWN)
        )
        // The tag is mapped through toEventName, so tags that are not ReportType codes are logged
        // as "unknow".
        reportAdClick(tag, position, adId)
        limiter.recordAdEvent(position, true)
        // 插屏广告位需再次预加载
        reloadInterstitialIfNeeded(position)
        // For each full-screen or native type, a Mobile Ads paid-event listener is attached that
        // reports revenue with the loaded adapter's source name. A cast that fails for the given
        // type attaches nothing.
        when (adType) {
            AdType.INTERSTITIAL -> {
                (ad as? InterstitialAd)?.let { interstitial ->
                    interstitial.setOnPaidEventListener { data ->
                        reportAdRevenue(data, interstitial.responseInfo.loadedAdapterResponseInfo?.adSourceName, adId, position, adType, loadIp)
                    }
                }
            }

            AdType.SPLASH -> {
                (ad as? AppOpenAd)?.let { appOpenAd ->
                    appOpenAd.setOnPaidEventListener { data ->
                        reportAdRevenue(data, appOpenAd.responseInfo.loadedAdapterResponseInfo?.adSourceName, adId, position, adType, loadIp)
                    }
                }
            }

            AdType.Rewarded -> {
                (ad as? RewardedAd)?.let { rewarded ->
                    rewarded.setOnPaidEventListener { data ->
                        reportAdRevenue(data, rewarded.responseInfo.loadedAdapterResponseInfo?.adSourceName, adId, position, adType, loadIp)
                    }
                }
            }

            AdType.NATIVE -> {
                (ad as? NativeAd)?.let { nativeAd ->
                    nativeAd.setOnPaidEventListener { data ->
                        val mediation = nativeAd.responseInfo?.loadedAdapterResponseInfo?.adSourceName
                        // NativeAd's responseInfo can be null, so mediation may be null here;
                        // reportAdRevenue turns it into an empty string for trackAdRevenue.
                        reportAdRevenue(data, mediation, adId, position, adType, loadIp)
                    }
                }
            }

            else -> {}
        }
    }

    override fun onAdShowFailed(
        position: String,
        adId: String?,
        type: AdType?,
        message: String?,
        showResult: Int,
        tag: Int?,
    ) {
        notifyCallbacks(
            AdEvent(
                position,
                type,
                AdEvent.EventType.EventCodes.SHOW_FAILED,
                failedComplete = true,
                tag = tag
            )
        )
        // The failed ad tracked under this tag is destroyed before the result is reported, so a
        // retry with the same tag starts clean.
        cancelAd(position, tag)
        reportShowResult(position, showResult, adId, message)
    }

    override fun onAdLoadFailed(
        adId: String?,
        loadIp: String?,
        type: AdType?,
        errorCode: Int?,
        message: String?,
        failedComplete: Boolean,
    ) {
        DebugLog.log(
            "TAG_AD_NEW",
            "加载错误Detail:$adId--$loadIp--$type--$errorCode--$message--$failedComplete"
        )
        // 缓存错误码用于广告展示失败结果差异化上传

        adId?.let {
            // Only final failures that carry a code are stored; loadAd clears the position's entry
            // at the start of each attempt, so a stale cause does not survive a new load.
            if (failedComplete && errorCode != null) {
                failedInfo[adId] = Triple(errorCode, message, loadIp)
            }
            DebugLog.log("TAG_AD_LOADER", "onAdFailedToLoad: $adId--$failedInfo")
        }
        notifyCallbacks(
            AdEvent(
                adId,
                type,
                AdEvent.EventType.EventCodes.FAILED,
                errorCode = errorCode,
                failedComplete = failedComplete
            )
        )
        // Example: an INTER failure with stateLoading only sets the retry flag; a later
        // onAllAdsLoaded with showRetry, or another final failure in the else branch, consumes the
        // flag and calls loadInterstitial once.
        if (failedComplete && "INTER" == adId) {
            when (errorCode) {
                AdStateValues.stateLoading -> markRetryable(adId)
                AdStateValues.stateFailed,
                AdStateValues.stateClicked -> {
                    // 不重试
                }

                else ->
                    retryInterstitial(adId)
            }
        }
    }

    /**
     * This is sent to listeners as a CLICKED event carrying the tag.
     */
    override fun onAdRequestFailed(position: String, adId: String?, type: AdType?, tag: Int?) {
        notifyCallbacks(
            AdEvent(position, type, AdEvent.EventType.EventCodes.CLICKED, tag = tag)
        )
    }

    private fun retryInterstitial(position: String?) {
        if (position.isNullOrEmpty()) return
        // remove both reads and clears the flag, so two retry calls after one marking reload only
        // once.
        val shouldReload = retryTags.remove(position) == true
        if (shouldReload && position == "INTER") {
            loadInterstitial()
        }
    }

    private fun reloadInterstitialIfNeeded(position: String?) {
        // Runs after each INTER event handled in onAdImpression, so the next interstitial is
        // preloaded.
        if (position == "INTER") {
            // The reload still passes through loadAd, so a cached INTER ad or a limiter refusal
            // ends it in onAdLoadFailed.
            loadInterstitial()
        }
    }

    private fun toEventName(code: Int?): String {
        return when (code) {
            ReportType.FIRST_TIME -> "firtime"
            ReportType.SECTION_TIME -> "sectime"
            ReportType.CONNECT -> "con"
            ReportType.CONNECT_BACK -> "conback"
            ReportType.DISCONNECT -> "discon"
            ReportType.CLICK_SPEED -> "clickspeed"
            ReportType.SPEED_END -> "speedend"
            ReportType.SPEED_BACK -> "speedback"
            ReportType.CLICK_ADD -> "clickadd"
            ReportType.ADD_END -> "addend"
            ReportType.ADD_BACK -> "addback"
            ReportType.SERVICE_BACK -> "serviceback"
            ReportType.PHONE_HOME -> "phome"
            ReportType.PHONE_CONNECT -> "pcon"
            ReportType.PHONE_SPEED -> "pspeed"
            ReportType.PHONE_ADD -> "padd"
            else -> "unknow"
        }
    }

    // 上报方法
    private fun reportAdClick(tag: Int?, adPosition: String?, adId: String?) {
        // Null position or id values are logged as empty strings, because the extras map holds
        // non-null values only.
        val extras = HashMap<String, Any>().apply {
            put("gd_wa", adId ?: "")
            put("mn_sa", adPosition ?: "")
            put("hd_wiad", toEventName(tag))
        }
        Analytics.logEvent("w6a_y3m", extras)
    }

    /**
     * laMeff is the numeric result code chosen by reportShowResult.
     */
    private fun reportAdResult(adId: String?, slot: String, prevAct: String?, laMeff: Int) {
        val extras = HashMap<String, Any>().apply {
            put("gd_wa", adId ?: "")
            put("mn_sa", slot)
            put("bd_lsd", prevAct ?: "")
            put("kkh_ws", laMeff)
        }
        Analytics.logEvent("v9g_u6j", extras)
    }

    fun reportShowResult(
        position: String,
        result: Int,
        adId: String?,
        message: String?
    ) {
        // The mode values map to result codes as follows: modeBanner gives 0, modeInterstitial 1,
        // modeRewarded 4, and modeSplashOnly depends on the stored load cause. Any other mode
        // gives 6.
        when (result) {
            AdModeValues.modeBanner -> reportAdResult(
                adId,
                position,
                message,
                0
            )

            AdModeValues.modeSplashOnly -> {
                // remove consumes the stored cause so it is reported only once. For example,
                // loadAd rejected by the load limit stores stateClicked with loadIp ""; a later
                // null-ad show failure then reports result 3 with that loadIp in the adId field.
                // stateClosed gives 4, stateIdle 5, and no stored cause gives 6.
                val cachedInfo = failedInfo.remove(position)
                when (cachedInfo?.first) {
                    AdStateValues.stateClicked -> reportAdResult(
                        cachedInfo?.third ?: "",
                        position,
                        message,
                        3
                    )

                    AdStateValues.stateClosed -> reportAdResult(
                        adId ?: "",
                        position,
                        message,
                        4
                    )

                    AdStateValues.stateIdle -> reportAdResult(
                        adId ?: "",
                        position,
                        message,
                        5
                    )

                    else -> reportAdResult(
                        adId ?: "",
                        position,
                        message,
                        6
                    )
                }
            }

            AdModeValues.modeInterstitial -> reportAdResult(
                adId ?: "",
                position,
                message,
                1
            )

            AdModeValues.modeRewarded -> reportAdResult(
                adId ?: "",
                position,
                message,
                4
            )

            else -> reportAdResult(
                adId ?: "",
                position,
                message,
                6
            )
        }
    }

    /**
     * The error code is turned into an event name by toEventName, so codes outside the ReportType
     * range become "unknow".
     */
    private fun reportAdFailure(errorCode: Int?, adPosition: String?, adId: String?) {
        val extras = HashMap<String, Any>().apply {
            put("gd_wa", adId ?: "")
            put("mn_sa", adPosition ?: "")
            put("hd_wiad", toEventName(errorCode))
        }
        Analytics.logEvent("x4e_x1n", extras)
    }

    private fun reportAdRevenue(
        data: AdValue,
        mediation: String?,
        adId: String,
        position: String,
        adType: AdType,
        loadIp: String
    ) {
        DebugLog.log("TAG_TBA_EVENT_AD", "ad:adRevenueHandle--${position}")
        // The AdValue's micros amount, currency code and precision are forwarded as they are. The
        // type name is lowercased with Locale.ROOT so the text does not change with the device
        // locale.
        EventTracker.instance.reportAdImpression(
            data.valueMicros,
            data.currencyCode,
            adId,
            position,
            adType.name.lowercase(Locale.ROOT),
            data.precisionType.toString(),
            loadIp,
            ConnectionManager.instance.getProfileName(),
        )
        // The same AdValue goes to AppInitializer twice, once as a value report and once for
        // revenue tracking with the mediation source name.
        AppInitializer.getInstance().reportAdValue(data)
        AppInitializer.getInstance().trackAdRevenue(data, mediation.orEmpty())
    }
}
