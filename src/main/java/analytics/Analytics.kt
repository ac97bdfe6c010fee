/*
 * Every entry point ends in one of two logEvent calls. Those calls take a name alone or a
 * parameter map, whose entries are filtered and typed by put. The named variants only build a
 * one-entry map or pass the name through, so they log identical events and differ only in
 * call-site wording.
 */
package analytics

import app.analytics.analyticsFor
import app.analytics.logEvent
import app.analytics.EventParams
import com.google.firebase.Firebase

/**
 * Facade over Firebase Analytics: every variant logs one event, with its parameters (if any) put
 * into the event bundle by type.
 */
object Analytics {

    /**
     * Lets Java callers write Analytics.getInstance() for the singleton.
     */
    @JvmStatic
    val instance: Analytics get() = this

    /**
     * The empty block logs the event with no parameters.
     */
    fun logEvent(name: String) = Firebase.analyticsFor().logEvent(name) {}

    fun logEvent(name: String, params: Map<out String?, Any?>) = Firebase.analyticsFor().logEvent(name) {
        // An entry with a null key or a null value is dropped silently, and the rest are still
        // logged.
        params.forEach { (key, value) -> if (key != null && value != null) put(key, value) }
    }

    /**
     * Plain aliases of the map logEvent, with no extra behavior.
     */
    fun logEventWithParams(name: String, params: Map<out String?, Any?>) = logEvent(name, params)

    fun logEventWithParam(name: String, key: String, value: Any) = logEvent(name, mapOf(key to value))

    fun logEventValue(name: String, key: String, value: Long) = logEvent(name, mapOf(key to value))

    fun logTiming(name: String, key: String, millis: Long) = logEvent(name, mapOf(key to millis))

    fun logDuration(name: String, key: String, millis: Long) = logEvent(name, mapOf(key to millis))

    fun logPageView(name: String) = logEvent(name)

    fun track(name: String) = logEvent(name)

    /**
     * Whole numbers go in as long and fractions as double; anything else goes in as its toString.
     * For example, 5 becomes the long 5, 1.5f becomes the double 1.5, and true becomes the string
     * "true".
     */
    private fun EventParams.put(key: String, value: Any) {
        when (value) {
            is Int, is Long, is Short, is Byte -> putLong(key, (value as Number).toLong())
            is Float, is Double -> putDouble(key, (value as Number).toDouble())
            else -> putString(key, value.toString())
        }
    }
}
