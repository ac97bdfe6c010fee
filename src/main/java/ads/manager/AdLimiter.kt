/*
 * Decides whether SPLASH, INTER and NATIVE ads may be loaded, clicked or shown, and records each
 * show and load. Counts live in an AdHandleRecord read from UserDataStore as JSON when the object
 * is built and written back after each event. Fixed per-slot limits sit in slotConfigs, while
 * on/off switches and interval lengths come from the remote AdConfig. canLoad and canClick compare
 * a stored count with a limit, isPositionFree checks in-memory show and load times, and
 * isAdTypeEnabled checks the remote switches. refreshConfig clears counts older than 72 h before
 * they are compared.
 */
package ads.manager

import ads.item.AdHandleRecord
import ads.item.AdLimit
import ads.item.AdSwitch
import ads.AdManager.ReportType
import ads.log.DebugLog
import ads.model.AdConfig
import ads.util.TimeUtils
import app.cache.UserDataStore
import com.draremex.coummi.stable.app.AppInitializer
import com.google.gson.Gson

/**
 * 广告管理器类
 */
class AdLimiter {
    /**
     * The one counter object for all slots: recordAdEvent changes and saves it, and refreshConfig
     * resets it in place once it is older than 72 h.
     */
    private var record: AdHandleRecord = AdHandleRecord()
    /**
     * The init block below reads slotConfigs, so this field must stay declared above it; Kotlin
     * runs property initialisers and init blocks in source order.
     */
    private val slotConfigs = HashMap<String, HashMap<Int, AdLimit>>()
    init {
        try {
            // If parsing throws, record keeps the default AdHandleRecord built above.
            record = Gson().fromJson(UserDataStore.adsRecordHandleData,AdHandleRecord::class.java)
        }catch (e: Exception){ }
        // Limits are keyed by slot name, then by AdType ordinal, the same key getConfigValue
        // reads. A missing entry gives a limit of 0, which blocks any non-negative count.
        slotConfigs["SPLASH"] = hashMapOf(AdConfig.AdType.SPLASH.ordinal to AdLimit(100, 3))
        slotConfigs["INTER"] = hashMapOf(AdConfig.AdType.INTERSTITIAL.ordinal to AdLimit(150, 3))
        slotConfigs["NATIVE"] = hashMapOf(AdConfig.AdType.NATIVE.ordinal to AdLimit(150, 2))
    }
    // 各广告类型下的广告位编号
    private val positionGroups = mapOf(
        "SPLASH" to arrayOf(ReportType.SECTION_TIME, ReportType.FIRST_TIME),
        "INTER" to arrayOf(ReportType.CONNECT, ReportType.CONNECT_BACK, ReportType.DISCONNECT, ReportType.CLICK_SPEED, ReportType.SPEED_END, ReportType.SPEED_BACK, ReportType.SERVICE_BACK, ReportType.CLICK_ADD, ReportType.ADD_END, ReportType.ADD_BACK),
        "NATIVE" to arrayOf(ReportType.PHONE_HOME, ReportType.PHONE_CONNECT, ReportType.PHONE_SPEED, ReportType.PHONE_ADD)
    )
    /**
     * These show and load stamps are kept in memory only and are never saved, so a new instance
     * treats every position as free until it records an event.
     */
    private val lastShowTimes = HashMap<String, Long>()
    private val lastLoadTimes = HashMap<String, Long>()

    @Retention(AnnotationRetention.SOURCE)
    annotation class SlotIndex {
        companion object {
            const val NONE = 0x00
            const val FIRST = 0x01
        }
    }

    /**
     * Int selectors used instead of an enum. In getConfigValue they pick NONE = show limit, FIRST
     * = click limit, SECOND = stored show count and THIRD = stored click count. In
     * getIntervalMillis and isWithinInterval, NONE means show and FIRST means load.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConfigIndex {
        companion object {
            const val NONE = 0x00
            const val FIRST = 0x01
            const val SECOND = 0x02
            const val THIRD = 0x03
        }
    }
    /**
     * 检查广告ID所属的槽位是否空闲
     */
    fun isPositionFree(position: String): Boolean {
        // Free only when neither the show window nor the load window is still running; a position
        // never recorded is free.
        return !isWithinInterval(position, ConfigIndex.NONE) &&
                !isWithinInterval(position, ConfigIndex.FIRST) // 两个时间区间都不在间隔内才算空闲
    }
    /**
     * True if any id in the slot's group is switched on; an unknown slot gives false.
     */
    fun hasAvailableAd(position: String)= positionGroups[position]?.any { isAdTypeEnabled(position,it) } == true
    /**
     * 从配置中获取指定索引的数值
     */
    private fun getConfigValue(slot: String, configIndex: Int): Int =
        when (slot) {
            "SPLASH" -> when (configIndex) {
                // Example: ("SPLASH", NONE) returns 100, the splash show limit. An unknown slot or
                // index returns ConfigIndex.NONE, which is 0.
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.SPLASH.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.SPLASH.ordinal)?.clickLimit ?: 0
                // The counters are read live from record, so a reset done by refreshConfig just
                // before shows up at once.
                ConfigIndex.SECOND -> record.splashShow
                ConfigIndex.THIRD -> record.splashClick
                else -> ConfigIndex.NONE
            }
            "INTER" -> when (configIndex) {
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.INTERSTITIAL.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.INTERSTITIAL.ordinal)?.clickLimit ?: 0
                ConfigIndex.SECOND -> record.interShow
                ConfigIndex.THIRD -> record.interClick
                else -> ConfigIndex.NONE
            }
            "NATIVE" -> when (configIndex) {
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.NATIVE.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.NATIVE.ordinal)?.clickLimit ?: 0
                ConfigIndex.SECOND -> record.nativeShow
                ConfigIndex.THIRD -> record.nativeClick
                else -> ConfigIndex.NONE
            }
            else -> ConfigIndex.NONE
        }

    /**
     * 从配置中获取指定索引的时间间隔
     */
    private fun getIntervalMillis(slot: String, configIndex: Int): Long =
        when (slot) {
            "SPLASH" -> when (configIndex) {
                // A missing config, timing block or field gives 0. The FIRST index reads the click
                // timing, which isWithinInterval pairs with the last load time.
                ConfigIndex.NONE -> AdConfig.instance.getConfig()?.openAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.instance.getConfig()?.openAdTiming?.click ?: 0
                else -> 0
            }
            "INTER" -> when (configIndex) {
                ConfigIndex.NONE -> AdConfig.instance.getConfig()?.interAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.instance.getConfig()?.interAdTiming?.click ?: 0
                else -> 0
            }
            "NATIVE" -> when (configIndex) {
                ConfigIndex.NONE -> AdConfig.instance.getConfig()?.nativeAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.instance.getConfig()?.nativeAdTiming?.click ?: 0
                else -> 0
            }
            else -> 0
        }

    /**
     * 检查特定类型的广告是否可用
     */
    fun isAdTypeEnabled(position: String, positionType: Int?=null): Boolean {
        // A null positionType returns false before the remote config is read.
        if(positionType==null) return false
        // With no remote config every position is disabled.
        val config = AdConfig.instance.getConfig() ?: return false
        // Unknown SPLASH ids are enabled, while unknown INTER and NATIVE ids are disabled.
        return when (position) {
            "SPLASH" -> when (positionType) {
                ReportType.FIRST_TIME ->  isSwitchOn(config.openAdShowConfig?.cool)
                ReportType.SECTION_TIME ->  isSwitchOn(config.openAdShowConfig?.hot)
                 else -> true
            }
            "INTER" -> when (positionType) {
                // Each position id reads its own string switch. A missing interAdShowConfig or
                // field gives null, which isSwitchOn treats as off.
                ReportType.CONNECT -> isSwitchOn(config.interAdShowConfig?.vpnConnectEnd)
                ReportType.CONNECT_BACK -> isSwitchOn(config.interAdShowConfig?.vpnConnectResultBack)
                ReportType.DISCONNECT -> isSwitchOn(config.interAdShowConfig?.vpnDisconnectEnd)
                ReportType.CLICK_SPEED -> isSwitchOn(config.interAdShowConfig?.clickSpeed)
                ReportType.SPEED_END -> isSwitchOn(config.interAdShowConfig?.speedAniEnd)
                ReportType.SPEED_BACK -> isSwitchOn(config.interAdShowConfig?.speedResultClickBack)
                ReportType.CLICK_ADD -> isSwitchOn(config.interAdShowConfig?.clickAddTime)
                ReportType.ADD_END -> isSwitchOn(config.interAdShowConfig?.addTimeAniEnd)
                ReportType.ADD_BACK -> isSwitchOn(config.interAdShowConfig?.addTimeResultClickBack)
                ReportType.SERVICE_BACK -> isSwitchOn(config.interAdShowConfig?.serviceClickBack)
                 else -> false
            }
            "NATIVE" -> when (positionType) {
                ReportType.PHONE_HOME -> isSwitchOn(config.nativeAdShowConfig?.home)
                ReportType.PHONE_CONNECT -> isSwitchOn(config.nativeAdShowConfig?.vpnConnectedResult)
                ReportType.PHONE_SPEED -> isSwitchOn(config.nativeAdShowConfig?.speedResult)
                ReportType.PHONE_ADD -> isSwitchOn(config.nativeAdShowConfig?.addTimeResult)
                else -> false
            }
            else -> false
        }
    }

    /**
     * 检查指定广告ID是否可以显示
     */
    fun checkAdType(position: String, adType: Int?): Boolean = isAdTypeEnabled(position,adType)

    /**
     * 是否可以发起加载请求 show
     */
    fun canLoad(position: String): Boolean {
        // Counters older than 72h are reset and saved before comparing, so expired counts never
        // block.
        refreshConfig(true)
        // Loading is judged by the stored show count against the show limit; no separate load
        // count is read.
        val configValue = getConfigValue(position, ConfigIndex.NONE)
        val showValue = getConfigValue(position, ConfigIndex.SECOND)
        // Strictly less than: with the SPLASH show limit of 100, a stored count of 99 allows a
        // load and 100 blocks it.
        val res = showValue < configValue
        DebugLog.log("TAG_AD_LOGIC", "检查是否可以加载：$res--$position:show【$showValue】--config【$configValue】")
        return res
    }
    /**
     * 是否可以点击 click
     */
    fun canClick(position: String): Boolean {
        refreshConfig(true)
        // For an unknown slot both values are 0, and 0 < 0 is false, so clicks there are always
        // refused.
        val configValue = getConfigValue(position, ConfigIndex.FIRST)
        val clickValue = getConfigValue(position, ConfigIndex.THIRD)
        // With a click limit of 3, the third recorded click blocks further clicks.
        val res = clickValue < configValue
        DebugLog.log("TAG_AD_LOGIC", "检查是否可以点击：$res--$position:click【$clickValue】--config【$configValue】")
        return res
    }
    /**
     * 更新广告数据的的次数更新
     */
    fun recordAdEvent(position: String,show:Boolean){
        // No save here, because the save at the end of this method writes any reset state too.
        refreshConfig()
        when(show){
            // show=true stamps the show time (interval index 0) and false stamps the load time
            // (index 1).
            true-> lastShowTimes[position] = System.currentTimeMillis()
            false-> lastLoadTimes[position] = System.currentTimeMillis()
        }
        // Other position names update only the timestamps and leave the counters unchanged, but
        // record is still saved.
        when(position){
            "INTER"-> record.recordInter(show)
            "NATIVE"-> record.recordNative(show)
            "SPLASH"-> record.recordSplash(show)
        }
        // Saved after every event, so the counts survive a restart; lastShowTimes and
        // lastLoadTimes do not.
        UserDataStore.adsRecordHandleData = Gson().toJson(record)
    }
    /**
     * 同时检查是否可以加载和是否可以点击
     */
    fun isAdReady(position: String): Boolean {
        // Both checks always run, so both are logged, and each one refreshes the counters first.
        val canLoad = canLoad(position)
        val canClick = canClick(position)
        DebugLog.log("TAG_AD_LOGIC","checkAdLoadAll："+position+"--"+canLoad+"--"+canClick)
        // An ad is ready only when the show count and the click count are both under their limits.
        return canLoad&&canClick
    }
    /**
     * Compares the raw string code; null or any code other than the three AdSwitch values counts
     * as off.
     */
    private fun isSwitchOn(switch: String?) = when (switch) {
        AdSwitch.close.value -> false
        AdSwitch.allShow.value -> true
        // Read at call time, so the result can change once the channel becomes ready.
        AdSwitch.channelShow.value -> AppInitializer.getInstance().isChannelUser
        else -> false
    }
    /**
     * 特定广告时间间隔限制
     *  configIndex 0 表示上次展示时间，1 表示上次加载时间，检查当前是否在时间间隔内
     */
    private fun isWithinInterval(position: String, configIndex: Int): Boolean {
        // NONE reads the last show stamp and FIRST the last load stamp; any other index gives null
        // and so false.
        val lastTime  = when (configIndex) {
            ConfigIndex.NONE ->lastShowTimes[position]
            ConfigIndex.FIRST ->lastLoadTimes[position]
            else -> null
        }
        return lastTime?.let {
            // With no remote timing config the interval falls back to 0.
            val interval = getIntervalMillis(position, configIndex) // 从配置获取间隔时间
            TimeUtils.isRecent(it, interval)// 在间隔时间内返回true
        } ?: false // 上次时间为null时返回false
    }
    //更新操作，是否需要提交
    private fun refreshConfig(need:Boolean=false){
        // TTL 72h 三天后刷新
        if(!TimeUtils.isRecent(record.createTime,3*24*60*60*1000L)){
            // 3*24*60*60*1000 = 259,200,000 ms. The reset is saved here only when need is true.
            record.reset()
            // canLoad and canClick pass need = true because they save nothing themselves. Without
            // it, a reset made there would stay in memory until the next recordAdEvent.
            if(need){
                UserDataStore.adsRecordHandleData = Gson().toJson(record)
            }
        }
    }
}
