package app.analytics

import android.os.Bundle
import android.os.Parcelable

/**
 * Event params, used to build upon.
 */
class EventParams {

    /** our internal bundle that contains all event data. **/
    val bundle = Bundle()

    /**
     * Adds a double value to the bundle.
     *
     * @param key the key to store the value into.
     * @param value the value to put.
     */
    fun putDouble(key: String, value: Double) {
        // Putting a key that already exists replaces its value, whatever type it held before.
        bundle.putDouble(key, value)
    }

    /**
     * Adds a long value to the bundle.
     *
     * @param key the key to store the value into.
     * @param value the value to put.
     */
    fun putLong(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    /**
     * Adds a bundle to the bundle.
     *
     * @param key the key to store the value into.
     * @param value the value to put.
     */
    fun putBundle(key: String, value: Bundle) {
        bundle.putBundle(key, value)
    }

    /**
     * Adds a string value to the bundle.
     *
     * @param key the key to store the value into.
     * @param value the value to put.
     */
    fun putString(key: String, value: String) {
        bundle.putString(key, value)
    }

    /**
     * Adds a array of bundles to the bundle.
     *
     * @param key the key to store the value into.
     * @param value the value to put.
     */
    fun putBundleArray(key: String, value: Array<Bundle>) {
        // Bundle implements Parcelable and JVM arrays are covariant, so this cast succeeds at
        // runtime; the array itself is passed, not a copy.
        bundle.putParcelableArray(key, value as Array<Parcelable>)
    }

}
