@file:JvmName("AnalyticsHelper")

package app.analytics

import annotation.ResultRequired
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.a_2
import xe.d_2
import xe.q_2

/** our lock object to use. **/
val lock = Object()

/** our volatile firebase analytics. **/
@Volatile
var analytics: FirebaseAnalytics? = null
    @ResultRequired get

/**
 * Returns a firebase analytics, created once from the application context.
 *
 * @receiver the receiving [d_2] instance.
 * @return the analytics to use.
 */
fun d_2.analyticsFor(): FirebaseAnalytics {
    // Double-checked locking: the volatile field lets callers skip the lock once it is set.
    if (analytics == null) {
        synchronized (lock) {
            // Checked again under the lock, so two racing threads never both create an instance.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(q_2.c(d_2).n())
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
    block: a_2.() -> Unit
) {
    val builder = a_2()
    builder.block()
    // The builder is fully filled by block before a() is called on it.
    f(builder.a())
}
