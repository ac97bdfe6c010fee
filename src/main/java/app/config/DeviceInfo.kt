package app.config

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.privacysandbox.ads.adservices.adid.AdIdManager
import kotlinx.coroutines.runBlocking

internal object DeviceInfo {

    val instance: DeviceInfo get() = this

    // "android_id" zero-padded to 32 bytes, URL-safe Base64 without padding
    fun deviceIdHash(): String =
        Base64.encodeToString("android_id".toByteArray().copyOf(32), Base64.URL_SAFE or Base64.NO_PADDING)


    /**
     * Empty without a context; falls back to private internal storage when external storage is
     * unavailable.
     */
    fun assetsDirectory(context: Context?): String {
        if (context == null) return ""
        context.getExternalFilesDir("assets")?.absolutePath?.let {
            return it
        }
        return context.getDir("assets", Context.MODE_PRIVATE).absolutePath
    }

    /** True when the active network runs through a VPN. */
    fun isVpnEnabled(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /** Settings.Secure.ANDROID_ID, which is scoped to the app's signing key and the user. */
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getCustomerUserId(context: Context): String = getDeviceId(context)

    /** The vendor-scoped id; on Android that is ANDROID_ID. */
    fun getIdfv(context: Context): String = getDeviceId(context)

    /** Package name of the store that installed the app, or null when it is not known. */
    fun getInstallSource(context: Context): String? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getCarrier(context: Context): String =
        context.getSystemService(TelephonyManager::class.java)?.networkOperatorName ?: ""

    /** The advertising id and whether ad tracking is allowed; empty and false when unavailable. */
    fun getAdvertisingInfo(context: Context): Pair<String, Boolean> {
        val manager = AdIdManager.obtain(context) ?: return "" to false
        return runCatching { runBlocking { manager.getAdId() } }
            .map { it.adId to !it.isLimitAdTrackingEnabled }
            .getOrDefault("" to false)
    }

}
