/*
 * Plain mutable holder for one loader's settings: only retryCount is set at construction, and the
 * other fields start null until a caller assigns them.
 */
package ads.manager

import android.content.Context

/**
 * What one loader works with: the position it loads, the context it loads in and the callback
 * that hears every load and show event.
 */
class ManagerConfig(var retryCount: Int) {
    var callback: AdManager.AdCallback? = null
    var context: Context? = null
    var position: String? = null
}
