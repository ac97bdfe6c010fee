/*
 * Keeps app icons in one shared in-memory LRU cache keyed by package name and loads them into
 * image views. A miss is fetched from the package manager on an IO coroutine and applied on the
 * main thread. initCache must run before loadInto or getCachedIcon, because reading the lateinit
 * cache any earlier throws. A view's tag records which package it last asked for, so a late result
 * for another package is dropped.
 */
package ads.log

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.widget.ImageView
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.app.BeaverApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用 logo图标缓存
 */

class AppIconCache {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var lruCache: LruCache<String, Drawable>

    fun initCache() {
        val totalMemory = Runtime.getRuntime().totalMemory()
        // Shifting right by 13 divides by 8192. Since sizeOf is not overridden, LruCache counts
        // each entry as 1, so this is a maximum entry count: a 64 MiB heap total gives 8192 icons.
        val cacheSize = (totalMemory shr 13).toInt()
        lruCache = LruCache<String, Drawable>(cacheSize)
    }

    /**
     * Returns null when the package is not installed or loading runs out of memory; loadInto then
     * shows the launcher icon.
     */
    private fun fetchAppIcon(appPackageName: String): Drawable? {
        try {
            val packageManager = BeaverApp.instance.packageManager
            try {
                val info = packageManager.getApplicationInfo(appPackageName, 0)
                return info.loadIcon(packageManager)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: OutOfMemoryError) {

        }
        return null
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun loadInto(iv: ImageView, packageName: String?) {
        // The tag marks this request so a view reused for another package, cached or not, ignores
        // the result of an earlier fetch.
        iv.tag = packageName
        if (packageName != null) {
            lruCache.get(packageName)?.let {
                iv.setImageDrawable(it)
                return
            }
            scope.launch {
                val icon = fetchAppIcon(packageName)
                withContext(Dispatchers.Main) {
                    if (icon == null) {
                        if (iv.tag == packageName) {
                            iv.setImageResource(R.mipmap.ic_launcher)
                            iv.tag = ""
                        }
                    } else {
                        // The cache is filled even when the view has moved on, so the next request
                        // for this package is served without a fetch.
                        lruCache.put(packageName, icon)
                        if (iv.tag == packageName) {
                            iv.setImageDrawable(icon)
                            iv.tag = ""
                        }
                    }
                }
            }
        } else {
            iv.setImageResource(R.mipmap.ic_launcher)
        }
    }

    fun getCachedIcon(packageName: String?): Drawable? {
        if (packageName != null) {
            return lruCache.get(packageName)
        }
        return null
    }

    companion object {
        /**
         * One lazily created instance is shared app-wide, but initCache still has to be called on
         * it.
         */
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppIconCache()
        }

        @JvmName("requireInstance")
        fun getInstance(): AppIconCache {
            return instance
        }
    }

}
