package app.cache

import android.content.Context
import app.dialog.AppRoutingManager
import com.tencent.mmkv.MMKV

/**
 * Process-wide store for user and config values, backed by a single MMKV instance that is shared
 * across processes.
 */
object UserDataStore {
    /**
     * Set only by initialize(). Any getter or setter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var kv: MMKV
    
    // Keys
    private const val KEY_AD_CF = "adCf"
    private const val KEY_FB_CF = "fbCf"
    private const val KEY_DIALOG_SHOW_CF = "dialogShowCf"
    private const val KEY_APPS_PROXY = "appsProxyKey"
    private const val KEY_PROXY_MODE = "proxyModeKey"
    private const val KEY_C_NODE = "cNodeKey"
    private const val KEY_IS_CHANNEL_USER = "isChannelUser"
    private const val KEY_CHANNEL_CF = "channelCf"
    private const val KEY_CHANNEL_LOCAL_COMPLETE = "channelLocalComplete"
    private const val KEY_APP_I_EVENT_COMPLETE = "appIEventCompleteKey"
    private const val KEY_CHANNEL_REMOTE_COMPLETE = "channelRemoteComplete"
    private const val KEY_CHANNEL_VALUE = "channelValue"
    private const val KEY_APP_LAUNCH_TIMES = "appLaunchTimes"
    private const val KEY_REAL_NODE_INFO = "realNodeInfoKey"
    private const val KEY_CLOCK_STR = "clockStr"
    private const val KEY_ADS_RECORD_HANDLE_DATA = "adsRecordHandleData"
    private const val KEY_FIRST_LAUNCH_VPN_ENABLE = "firstLaunchVpnEnable"
    private const val KEY_APP_INSTALL_URL = "appInstallUrlStr"
    
    fun initialize(context: Context) {
        MMKV.initialize(context)
        // MMKV.initialize must run before mmkvWithID. The third argument is the encryption key,
        // and changing it leaves existing data unreadable.
        kv = MMKV.mmkvWithID("userdata", MMKV.MULTI_PROCESS_MODE, "fdio898889")
    }

    fun getCNode(): String? = kv.decodeString(KEY_C_NODE, null)

    /**
     * Every nullable String setter works this way: null is ignored, so the previous value stays
     * and a key is never cleared here.
     */
    fun setCNode(value: String?) {
        value?.let { kv.encode(KEY_C_NODE, it) }
    }

    fun getAdCf(): String? = kv.decodeString(KEY_AD_CF, null)

    fun setAdCf(value: String?) {
        value?.let { kv.encode(KEY_AD_CF, it) }
    }

    fun getFbCf(): String? = kv.decodeString(KEY_FB_CF, null)

    fun setFbCf(value: String?) {
        value?.let { kv.encode(KEY_FB_CF, it) }
    }

    fun getDialogShowCf(): String? = kv.decodeString(KEY_DIALOG_SHOW_CF, null)

    fun setDialogShowCf(value: String?) {
        value?.let { kv.encode(KEY_DIALOG_SHOW_CF, it) }
    }
    
    fun getAppsProxy(): String? = kv.decodeString(KEY_APPS_PROXY, null)
    
    fun setAppsProxy(value: String?) {
        value?.let { kv.encode(KEY_APPS_PROXY, it) }

    }

    /**
     * The mode is stored as an enum ordinal and defaults to Global. Reordering RoutingMode entries
     * changes what saved values mean.
     */
    fun getProxyMode(): Int = kv.decodeInt(KEY_PROXY_MODE, AppRoutingManager.RoutingMode.Global.ordinal)
    
    fun setProxyMode(value: Int) {
        kv.encode(KEY_PROXY_MODE, value)
    }

    fun isChannelUser(): Boolean = kv.decodeBool(KEY_IS_CHANNEL_USER, false)

    fun setIsChannelUser(value: Boolean) {
        kv.encode(KEY_IS_CHANNEL_USER, value)
    }

    fun getChannelCf(): String? = kv.decodeString(KEY_CHANNEL_CF, null)
    fun setChannelCf(value: String?) {
        value?.let { kv.encode(KEY_CHANNEL_CF, it) }
    }

    fun getChannelLocalComplete(): Boolean = kv.decodeBool(KEY_CHANNEL_LOCAL_COMPLETE, false)

    fun setChannelLocalComplete(value: Boolean) {
        kv.encode(KEY_CHANNEL_LOCAL_COMPLETE, value)
    }

    fun getAppIEventComplete(): Boolean = kv.decodeBool(KEY_APP_I_EVENT_COMPLETE, false)

    fun setAppIEventComplete(value: Boolean) {
        kv.encode(KEY_APP_I_EVENT_COMPLETE, value)
    }

    fun getChannelRemoteComplete(): Boolean = kv.decodeBool(KEY_CHANNEL_REMOTE_COMPLETE, false)

    fun setChannelRemoteComplete(value: Boolean) {
        kv.encode(KEY_CHANNEL_REMOTE_COMPLETE, value)
    }
    
    fun getChannelValue(): String? = kv.decodeString(KEY_CHANNEL_VALUE, null)
    fun setChannelValue(value: String?) {
        value?.let { kv.encode(KEY_CHANNEL_VALUE, it) }
    }

    /**
     * Returns 0 until a count has been stored.
     */
    fun getAppLaunchTimes(): Int {
        return kv.decodeInt(KEY_APP_LAUNCH_TIMES, 0)
    }

    fun setAppLaunchTimes(times: Int) {
        kv.encode(KEY_APP_LAUNCH_TIMES, times)
    }


    fun getRealNodeInfo() :String? {
        return kv.decodeString(KEY_REAL_NODE_INFO, null)
    }

    fun setRealNodeInfo(value :String?) {
        value?.let { kv.encode(KEY_REAL_NODE_INFO, it) }
    }

    fun getClockStr() :String? {
        return kv.decodeString(KEY_CLOCK_STR, null)
    }

    fun setClockStr(value :String?) {
        value?.let { kv.encode(KEY_CLOCK_STR, it) }
    }

    fun getAdsRecordHandleData() :String? {
        return kv.decodeString(KEY_ADS_RECORD_HANDLE_DATA, null)
    }

    fun setAdsRecordHandleData(value :String?) {
        value?.let { kv.encode(KEY_ADS_RECORD_HANDLE_DATA, it) }
    }


    fun getFirstLaunchVpnEnable() :Boolean {
        return kv.decodeBool(KEY_FIRST_LAUNCH_VPN_ENABLE, false)
    }

    fun setFirstLaunchVpnEnable(value :Boolean) {
        kv.encode(KEY_FIRST_LAUNCH_VPN_ENABLE, value)
    }

    fun getAppInstallUrl() : String? {
        return kv.decodeString(KEY_APP_INSTALL_URL, null)
    }
    
    fun setAppInstallUrl(value :String?) {
        value?.let { kv.encode(KEY_APP_INSTALL_URL, it) }
    }
}
