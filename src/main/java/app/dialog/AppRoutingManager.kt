/*
 * Keeps the per-app routing choice, which is either all traffic (Global) or only a chosen list of
 * package names (Apps), along with the installed-app list a picker screen shows. Construction
 * reads the saved mode ordinal and a JSON package list from UserDataStore, and updateMode and
 * saveSelectedPackages write them back. load scans installed apps in a background coroutine, then
 * swaps the result into installedApps on the main thread and notifies the listener. setListener
 * replays that notification to a listener set after a load has finished. getActivePackages hands
 * the package list to callers only in Apps mode.
 */
package app.dialog

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.cache.UserDataStore
import app.model.AppModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppRoutingManager {
    enum class RoutingMode {
        Global,
        Apps
    }

    interface RoutingListener {
        fun onChanged()
    }

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val installedApps: ArrayList<AppModel> = arrayListOf()
    private var loading = false
    private var notifyEnabled = false
    var selectedPackages: MutableList<String> = arrayListOf()
    var mode: RoutingMode = RoutingMode.Global

    init {
        val modeInt = UserDataStore.proxyMode
        // The stored int indexes entries directly, so it must be 0 (Global) or 1 (Apps). This line
        // is outside the try below.
        mode = RoutingMode.entries[modeInt]

        // Load saved packages
        try {
            val packagesJson = UserDataStore.appsProxy
            if (!packagesJson.isNullOrEmpty()) {
                val gson = Gson()
                val savedPackages: List<String> =
                    gson.fromJson(packagesJson, object : TypeToken<List<String>>() {}.type)
                selectedPackages.addAll(savedPackages)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Appends to the caller's list rather than installedApps, so the background scan never touches
     * what the screen reads.
     */
    private fun addApp(applicationInfo: ApplicationInfo, packageManager: PackageManager, apps: ArrayList<AppModel>) {
        val appLabel = getAppLabel(packageManager,applicationInfo.packageName)
        apps.add(
            AppModel(appLabel, applicationInfo.packageName)
        )
    }

    fun updateMode(mode: RoutingMode) {
        this.mode = mode
        // Save mode to storage
        UserDataStore.proxyMode = mode.ordinal

    }

    /**
     * Falls back to the package name itself when the package is not found, so an unknown "com.x"
     * yields "com.x".
     */
    fun getAppLabel(packageManager: PackageManager,packageName:String): String {
        var label: String = packageName
        try {
            label = packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            ).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return label
    }

    fun getActivePackages(): List<String>? {
        return when (mode) {
            // This is selectedPackages itself, so a later saveSelectedPackages changes what a
            // caller already holds.
            RoutingMode.Apps -> selectedPackages
            RoutingMode.Global  -> null
        }
    }

    fun load(context: Context) {
        // The flag is cleared only in the main-thread block, so a second call during a scan is a
        // no-op.
        if (loading) {
            return
        }
        loading = true
        scope.launch {
            val packageManager = context.applicationContext.packageManager
            // Listed off the main thread into a new list; installedApps, which the screen reads,
            // is refilled on the main thread.
            val apps = arrayListOf<AppModel>()
            try {
                // Any exception ends the scan early, and the apps added so far are still published
                // below.
                for (app in packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
                    if (context.packageName == app.packageName) {

                    } else {
                        addApp(app, packageManager, apps)
                    }
                }
            } catch (_: Exception) {
            }

             withContext(Dispatchers.Main) {
                installedApps.clear()
                installedApps.addAll(apps)
                // Stays true after the first finished load, so every later setListener gets an
                // immediate onChanged.
                notifyEnabled = true
                loading = false
                listener?.onChanged()
            }
        }
    }

    private var listener: AppRoutingManager.RoutingListener? = null

    fun setListener(listener: AppRoutingManager.RoutingListener?) {
        this.listener = listener
        // Unlike the load path, this replay runs on the caller's thread. Null drops the listener.
        if (notifyEnabled) {
            listener?.onChanged()
        }
    }

    // Save selected packages to storage
    fun saveSelectedPackages(packages: List<String>) {
        // In-memory replacement comes first, then the JSON form that init parses back is
        // persisted. Serialization failures are swallowed after the memory update.
        selectedPackages.clear()
        selectedPackages.addAll(packages)
        try {
            val gson = Gson()
            val packagesJson: String = gson.toJson(selectedPackages)
            UserDataStore.appsProxy = packagesJson
        } catch (e: Exception) {
        }
    }


    companion object {
        /**
         * A single shared instance is created on first access under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppRoutingManager() }
    }
}
