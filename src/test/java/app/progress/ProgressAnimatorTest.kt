/*
 * Drives ProgressAnimator on a RoundedProgressBar with ad events and measures, in main looper
 * uptime, how long the bar takes to finish. Each run binds a callback that records the completion
 * time, starts the progress, feeds in the events and then idles the main looper. The test expects
 * the bar to end at the 3 second minimum after an interstitial loads or fails with failedComplete
 * set, and to run the full 18 seconds for any other mix of events.
 */
package app.progress

import ads.AdManager.AdEvent
import ads.model.AdConfig
import android.os.Looper
import android.os.SystemClock
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressAnimatorTest {

    private val codes = AdEvent.EventType.EventCodes
    private val bar = RoundedProgressBar(RuntimeEnvironment.getApplication())
    private val animator = ProgressAnimator()
    /**
     * Completion times in uptime ms; a run must add exactly one entry.
     */
    private val doneAt = mutableListOf<Long>()

    /** Runs the bar with the given ad events and returns how long it took to complete. */
    private fun run(vararg events: AdEvent): Long {
        animator.bind(bar, object : ProgressAnimator.ProgressCallback {
            override fun onComplete() { doneAt += SystemClock.uptimeMillis() }
        })
        val start = SystemClock.uptimeMillis()
        animator.startProgress()
        events.forEach { animator.onAdEvent(it) }
        // After idling, the bar must have completed once, be idle and read 100 percent; the
        // returned time is then compared within 100 ms.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, doneAt.size)
        assertTrue(animator.isIdle())
        assertEquals(100.0, bar.getProgressPercentage(), 0.01)
        return doneAt[0] - start
    }

    @Test
    fun interLoadedEndsAfterTheMinimumTime() {
        assertEquals(3_000.0, run(AdEvent("INTER", null, codes.LOADED)).toDouble(), 100.0)
    }

    @Test
    fun finalInterFailureEndsAfterTheMinimumTime() {
        assertEquals(3_000.0, run(AdEvent("INTER", null, codes.FAILED, errorCode = 3, failedComplete = true)).toDouble(), 100.0)
    }

    @Test
    fun otherEventsWaitForTheFullEighteenSeconds() {
        val elapsed = run(
            AdEvent("NATIVE", null, codes.LOADED),
            AdEvent("INTER", null, codes.FAILED, errorCode = 3),
            AdEvent("INTER", null, codes.FAILED, AdConfig.AdStateFlag.stateLoading, failedComplete = true)
        )
        assertEquals(18_000.0, elapsed.toDouble(), 100.0)
    }
}
