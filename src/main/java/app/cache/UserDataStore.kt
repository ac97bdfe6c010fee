/*
 * Persists user and app state as key-value pairs in one MMKV store, exposing each value through a
 * getter and setter pair or a Kotlin property. initialize must run before any accessor, because
 * every accessor reads or writes the lateinit kv handle. String setters skip null, so a null never
 * overwrites a stored value. Int and Boolean accessors return fixed defaults when a key is absent.
 */
package app.cache

import android.content.Context
import app.dialog.AppRoutingManager
import com.tencent.mmkv.MMKV

object UserDataStore {
    /**
     * Set only by initialize. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var kv: MMKV

    /**
     * Returns the object itself, so UserDataStore.instance.cNode and UserDataStore.cNode reach the
     * same store.
     */
    val instance: UserDataStore get() = this
    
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
    
    /**
     * Initializes MMKV, then opens the store with ID "userdata" in multi-process mode and passes a
     * crypt key as the third argument.
     */
    fun initialize(context: Context) {
        MMKV.initialize(context)
        kv = MMKV.mmkvWithID("userdata", MMKV.MULTI_PROCESS_MODE, "fdio898889")
    }

    /**
     * The nullable String accessors all follow this pattern. A missing key reads as null, and
     * assigning null does nothing, so the previous value stays.
     */
    var cNode: String? get() = kv.decodeString(KEY_C_NODE, null)

    set(value) {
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
    
    var appsProxy: String? get() = kv.decodeString(KEY_APPS_PROXY, null)
    
    set(value) {
        value?.let { kv.encode(KEY_APPS_PROXY, it) }

    }

    /**
     * Holds an enum ordinal, defaulting to Global's ordinal. Reordering RoutingMode entries would
     * change what stored numbers mean.
     */
    var proxyMode: Int get() = kv.decodeInt(KEY_PROXY_MODE, AppRoutingManager.RoutingMode.Global.ordinal)
    
    set(value) {
        kv.encode(KEY_PROXY_MODE, value)
    }

    /**
     * Boolean flags like this one read as false until they are first written.
     */
    var isChannelUser: Boolean get() = kv.decodeBool(KEY_IS_CHANNEL_USER, false)

    set(value) {
        kv.encode(KEY_IS_CHANNEL_USER, value)
    }

    fun getChannelCf(): String? = kv.decodeString(KEY_CHANNEL_CF, null)
    fun setChannelCf(value: String?) {
        value?.let { kv.encode(KEY_CHANNEL_CF, it) }
    }

    var channelLocalComplete: Boolean get() = kv.decodeBool(KEY_CHANNEL_LOCAL_COMPLETE, false)

    set(value) {
        kv.encode(KEY_CHANNEL_LOCAL_COMPLETE, value)
    }

    var appIEventComplete: Boolean get() = kv.decodeBool(KEY_APP_I_EVENT_COMPLETE, false)

    set(value) {
        kv.encode(KEY_APP_I_EVENT_COMPLETE, value)
    }

    var channelRemoteComplete: Boolean get() = kv.decodeBool(KEY_CHANNEL_REMOTE_COMPLETE, false)

    set(value) {
        kv.encode(KEY_CHANNEL_REMOTE_COMPLETE, value)
    }
    
    var channelValue: String? get() = kv.decodeString(KEY_CHANNEL_VALUE, null)
    set(value) {
        value?.let { kv.encode(KEY_CHANNEL_VALUE, it) }
    }

    /**
     * Reads 0 on a fresh install. The setter stores whatever count the caller passes.
     */
    var appLaunchTimes: Int get() {
        return kv.decodeInt(KEY_APP_LAUNCH_TIMES, 0)
    }

    set(times) {
        kv.encode(KEY_APP_LAUNCH_TIMES, times)
    }


    var realNodeInfo: String? get() {
        return kv.decodeString(KEY_REAL_NODE_INFO, null)
    }

    set(value) {
        value?.let { kv.encode(KEY_REAL_NODE_INFO, it) }
    }

    fun getClockStr() :String? {
        return kv.decodeString(KEY_CLOCK_STR, null)
    }

    fun setClockStr(value :String?) {
        value?.let { kv.encode(KEY_CLOCK_STR, it) }
    }

    var adsRecordHandleData: String? get() {
        return kv.decodeString(KEY_ADS_RECORD_HANDLE_DATA, null)
    }

    set(value) {
        value?.let { kv.encode(KEY_ADS_RECORD_HANDLE_DATA, it) }
    }


    var firstLaunchVpnEnable: Boolean get() {
        return kv.decodeBool(KEY_FIRST_LAUNCH_VPN_ENABLE, false)
    }

    set(value) {
        kv.encode(KEY_FIRST_LAUNCH_VPN_ENABLE, value)
    }

    /**
     * Like the other String setters, assigning null keeps the previously saved value.
     */
    var appInstallUrl: String? get() {
        return kv.decodeString(KEY_APP_INSTALL_URL, null)
    }
    
    set(value) {
        value?.let { kv.encode(KEY_APP_INSTALL_URL, it) }
    }
}
