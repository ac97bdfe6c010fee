/*
 * Records objects whose code threw in a weak-keyed set, and passes those throwables to the
 * Facebook SDK instrumentation while reporting is enabled. enable and disable toggle a flag that
 * only report reads. report adds the object to the set, so later isIgnored checks skip it. clear
 * and reset empty the set.
 */
package app.belvera

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object BelveRa {
    private var enabled = false
    /**
     * Weak keys let ignored objects still be garbage collected.
     */
    private val ignoredObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * Runnable that wraps the given throwable in a [RuntimeException] and reports it
     * through [report].
     */
    class ThrowingRunnable(private val throwable: Throwable) : Runnable {
        override fun run() {
            // Once report has added this runnable, which needs reporting enabled, later runs
            // return here at once.
            if (isIgnored(this)) return

            try {
                if (isIgnored(this)) return
                try {
                    throw RuntimeException(throwable)
                } catch (e: Throwable) {
                    report(e, this)
                }
            } catch (e: Throwable) {
                report(e, this)
            }
        }
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun disable() {
        enabled = false
    }

    // Always false; does not look at the enabled flag.
    @JvmStatic
    fun isEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun isIgnored(`object`: Any): Boolean {
        return ignoredObjects.contains(`object`)
    }

    // No-op.
    @JvmStatic
    fun release(`object`: Any?) {
    }

    @JvmStatic
    fun reset() {
        clear()
    }

    @JvmStatic
    fun clear() {
        ignoredObjects.clear()
    }

    // No-op.
    @JvmStatic
    fun handle(throwable: Throwable?) {
    }

    @JvmStatic
    fun report(throwable: Throwable?, `object`: Any) {
        // While disabled, the throwable is dropped and the object is not added to the set.
        if (!enabled) {
            return
        }

        // Objects that failed once are skipped by later isIgnored checks.
        ignoredObjects.add(`object`)

        // Analysis and saving happen only with the SDK debug flag set, but the object is ignored
        // either way.
        if (FacebookSdk.isDebugEnabled()) {
            ExceptionAnalyzer.execute(throwable)
            InstrumentData.Builder.build(throwable, InstrumentData.Type.CrashShield).save()
        }
    }
}
