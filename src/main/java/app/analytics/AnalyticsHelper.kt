@file:JvmName("AnalyticsHelper")

package app.analytics

import androidx.annotation.CheckResult
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.app

/** our lock object to use. **/
val lock = Object()

/** our volatile firebase analytics. **/
@Volatile
var analytics: FirebaseAnalytics? = null
    @CheckResult get

/**
 * Returns a firebase analytics, created once from the application context.
 *
 * @receiver the receiving [Firebase] instance.
 * @return the analytics to use.
 */
fun Firebase.analyticsFor(): FirebaseAnalytics {
    // Double-checked locking: the volatile field lets callers skip the lock once it is set.
    if (analytics == null) {
        synchronized (lock) {
            // Checked again under the lock, so two racing threads never both create an instance.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
            }
        }
    }
    return analytics!!
}

/**
 * Logs a [FirebaseAnalytics] event.
 *
 * @receiver the receiving [FirebaseAnalytics] instance.
 * @param name the event name we want to log.
 * @param block the event block we want to apply.
 */
inline fun FirebaseAnalytics.logEvent(
    name: String,
    block: EventParams.() -> Unit
) {
    // A fresh EventParams per call, so keys never carry over between events.
    val params = EventParams()
    params.block()
    logEvent(name, params.bundle)
}

/**
 * Sets the default event parameters for a [FirebaseAnalytics] instance.
 *
 * @receiver the receiving [FirebaseAnalytics] instance.
 * @param block the block we want to apply.
 */
inline fun FirebaseAnalytics.setDefaultEventParameters(
    block: ParametersBuilder.() -> Unit
) {
    val builder = ParametersBuilder()
    builder.block()
    // The builder is fully filled by block before its bundle is read.
    setDefaultEventParameters(builder.bundle)
}
