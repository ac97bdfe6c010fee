package app.progress

import ads.AdManager.AdEvent
import ads.model.AdConfig
import android.os.Looper
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProgressAnimatorTest {

    private val codes = AdEvent.EventType.codes
    private val bar = RoundedProgressBar(RuntimeEnvironment.getApplication())
    private val animator = ProgressAnimator()
    private var completed = 0

    private fun start() {
        animator.bind(bar, object : ProgressAnimator.ProgressCallback {
            override fun onComplete() { completed++ }
        })
        animator.startProgress()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun interLoadedFinishesWithinMinimumTime() {
        start()
        animator.onAdEvent(AdEvent("NATIVE", null, codes.LOADED))
        idle(3_100)
        assertEquals(0, completed)
        animator.onAdEvent(AdEvent("INTER", null, codes.LOADED))
        idle(3_100)
        assertEquals(1, completed)
        assertTrue(animator.isIdle())
        assertEquals(100.0, bar.getProgressPercentage(), 0.01)
    }

    @Test
    fun onlyFinalFailureFinishes() {
        start()
        animator.onAdEvent(AdEvent("INTER", null, codes.FAILED, errorCode = 3))
        animator.onAdEvent(AdEvent("INTER", null, codes.FAILED, AdConfig.AdStateFlag.stateLoading, failedComplete = true))
        idle(3_100)
        assertEquals(0, completed)
        assertFalse(animator.isIdle())
        animator.onAdEvent(AdEvent("INTER", null, codes.FAILED, errorCode = 3, failedComplete = true))
        idle(3_100)
        assertEquals(1, completed)
    }

    @Test
    fun withoutAdEventsTheBarEndsAfterEighteenSeconds() {
        start()
        idle(17_000)
        assertEquals(0, completed)
        idle(1_200)
        assertEquals(1, completed)
    }
}
