package ads.manager

import ads.item.AdHandleRecord
import ads.item.AdLimit
import ads.item.AdSwitch
import ads.log.DebugLog
import ads.model.AdConfig
import ads.util.TimeUtils
import app.cache.UserDataStore
import com.draremex.coummi.stable.app.AppInitializer
import com.google.gson.Gson

/**
 * 广告管理器类
 */
class AdManager2 {
    private var config: AdHandleRecord = AdHandleRecord()
    private val slotConfigs = HashMap<String, HashMap<Int, AdLimit>>()
    init {
        try {
            // If parsing throws, config keeps the default AdHandleRecord built above.
            config = Gson().fromJson(UserDataStore.adsRecordHandleData,AdHandleRecord::class.java)
        }catch (e: Exception){ }
        // Limits are keyed by slot name, then by AdType ordinal, the same key getConfigValue
        // reads. A missing entry gives a limit of 0, which blocks any non-negative count.
        slotConfigs["SPLASH"] = hashMapOf(AdConfig.AdType.SPLASH.ordinal to AdLimit(100, 3))
        slotConfigs["INTER"] = hashMapOf(AdConfig.AdType.INTERSTITIAL.ordinal to AdLimit(150, 3))
        slotConfigs["NATIVE"] = hashMapOf(AdConfig.AdType.NATIVE.ordinal to AdLimit(150, 2))
    }
    // 各广告类型下的广告位编号
    private val positionGroups = mapOf(
        "SPLASH" to arrayOf(1, 0),
        "INTER" to arrayOf(2, 3, 4, 5, 6, 7, 11, 8, 9, 10),
        "NATIVE" to arrayOf(12, 13, 14, 15)
    )
    private val lastShowTimes = HashMap<String, Long>()
    private val lastLoadTimes = HashMap<String, Long>()

    @Retention(AnnotationRetention.SOURCE)
    annotation class SlotIndex {
        companion object {
            const val NONE = 0x00
            const val FIRST = 0x01
        }
    }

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
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.SPLASH.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.SPLASH.ordinal)?.clickLimit ?: 0
                ConfigIndex.SECOND -> config.splashShow
                ConfigIndex.THIRD -> config.splashClick
                else -> ConfigIndex.NONE
            }
            "INTER" -> when (configIndex) {
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.INTERSTITIAL.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.INTERSTITIAL.ordinal)?.clickLimit ?: 0
                ConfigIndex.SECOND -> config.interShow
                ConfigIndex.THIRD -> config.interClick
                else -> ConfigIndex.NONE
            }
            "NATIVE" -> when (configIndex) {
                ConfigIndex.NONE -> slotConfigs[slot]?.get(AdConfig.AdType.NATIVE.ordinal)?.showLimit ?: 0
                ConfigIndex.FIRST -> slotConfigs[slot]?.get(AdConfig.AdType.NATIVE.ordinal)?.clickLimit ?: 0
                ConfigIndex.SECOND -> config.nativeShow
                ConfigIndex.THIRD -> config.nativeClick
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
                ConfigIndex.NONE -> AdConfig.getInstanceLazy().getConfig()?.openAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.getInstanceLazy().getConfig()?.openAdTiming?.click ?: 0
                else -> 0
            }
            "INTER" -> when (configIndex) {
                ConfigIndex.NONE -> AdConfig.getInstanceLazy().getConfig()?.interAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.getInstanceLazy().getConfig()?.interAdTiming?.click ?: 0
                else -> 0
            }
            "NATIVE" -> when (configIndex) {
                ConfigIndex.NONE -> AdConfig.getInstanceLazy().getConfig()?.nativeAdTiming?.show ?: 0
                ConfigIndex.FIRST -> AdConfig.getInstanceLazy().getConfig()?.nativeAdTiming?.click ?: 0
                else -> 0
            }
            else -> 0
        }

    /**
     * 检查特定类型的广告是否可用
     */
    fun isAdTypeEnabled(position: String, positionType: Int?=null): Boolean {
        if(positionType==null) return false
        // With no remote config every position is disabled.
        val config = AdConfig.getInstanceLazy().getConfig() ?: return false
        // Unknown SPLASH ids are enabled, while unknown INTER and NATIVE ids are disabled.
        return when (position) {
            "SPLASH" -> when (positionType) {
                0 ->  isSwitchOn(config.openAdShowConfig?.cool)
                1 ->  isSwitchOn(config.openAdShowConfig?.hot)
                 else -> true
            }
            "INTER" -> when (positionType) {
                2 -> isSwitchOn(config.interAdShowConfig?.vpnConnectEnd)
                3 -> isSwitchOn(config.interAdShowConfig?.vpnConnectResultBack)
                4 -> isSwitchOn(config.interAdShowConfig?.vpnDisconnectEnd)
                5 -> isSwitchOn(config.interAdShowConfig?.clickSpeed)
                6 -> isSwitchOn(config.interAdShowConfig?.speedAniEnd)
                7 -> isSwitchOn(config.interAdShowConfig?.speedResultClickBack)
                8 -> isSwitchOn(config.interAdShowConfig?.clickAddTime)
                9 -> isSwitchOn(config.interAdShowConfig?.addTimeAniEnd)
                10 -> isSwitchOn(config.interAdShowConfig?.addTimeResultClickBack)
                11 -> isSwitchOn(config.interAdShowConfig?.serviceClickBack)
                 else -> false
            }
            "NATIVE" -> when (positionType) {
                12 -> isSwitchOn(config.nativeAdShowConfig?.home)
                13 -> isSwitchOn(config.nativeAdShowConfig?.vpnConnectedResult)
                14 -> isSwitchOn(config.nativeAdShowConfig?.speedResult)
                15 -> isSwitchOn(config.nativeAdShowConfig?.addTimeResult)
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
        // config is still saved.
        when(position){
            "INTER"-> config.recordInter(show)
            "NATIVE"-> config.recordNative(show)
            "SPLASH"-> config.recordSplash(show)
        }
        UserDataStore.adsRecordHandleData = Gson().toJson(config)
    }
    /**
     * 同时检查是否可以加载和是否可以点击
     */
    fun isAdReady(position: String): Boolean {
        // Both checks always run, so both are logged, and each one refreshes the counters first.
        val canLoad = canLoad(position)
        val canClick = canClick(position)
        DebugLog.log("TAG_AD_LOGIC","checkAdLoadAll："+position+"--"+canLoad+"--"+canClick)
        return canLoad&&canClick
    }
    private fun isSwitchOn(switch: String?) = when (switch) {
        AdSwitch.close.value -> false
        AdSwitch.allShow.value -> true
        // Read at call time, so the result can change once the channel becomes ready.
        AdSwitch.channelShow.value -> AppInitializer.getInstance().channelReady
        else -> false
    }
    /**
     * 特定广告时间间隔限制
     *  configIndex 0 表示上次展示时间，1 表示上次加载时间，检查当前是否在时间间隔内
     */
    private fun isWithinInterval(position: String, configIndex: Int): Boolean {
        val lastTime  = when (configIndex) {
            0 ->lastShowTimes[position]
            1 ->lastLoadTimes[position]
            else -> null
        }
        val isShowWithin = lastTime?.let {
            // With no remote timing config the interval falls back to 0.
            val interval = getIntervalMillis(position, configIndex) // 从配置获取间隔时间
            TimeUtils.isRecent(it, interval)// 在间隔时间内返回true
        } ?: false // 上次时间为null时返回false
        return isShowWithin
    }
    //更新操作，是否需要提交
    private fun refreshConfig(need:Boolean=false){
        // TTL 72h 三天后刷新
        if(!TimeUtils.isRecent(config.createTime,3*24*60*60*1000L)){
            // 3*24*60*60*1000 = 259,200,000 ms. The reset is saved here only when need is true.
            config.reset()
            if(need){
                UserDataStore.adsRecordHandleData = Gson().toJson(config)
            }
        }
    }
}
