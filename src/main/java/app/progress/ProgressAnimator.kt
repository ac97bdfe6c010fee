/*
 * Drives a RoundedProgressBar while a connect or disconnect is in progress and ends it early once
 * an interstitial is ready. A status change starts an 18-second animation to 100%. A LOADED or
 * final FAILED interstitial event cuts that short by animating on from the current percent.
 * Whichever path comes first wins, because the finished flag lets finishProgress act once per
 * start. Completion logs a duration, marks the animator idle and calls the bound callback. bind
 * must be called before any start, because the bar is lateinit.
 */
package app.progress

import ads.model.AdConfig
import ads.AdManager
import analytics.Analytics
import android.animation.ValueAnimator
import android.util.Log
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.app.BeaverApp
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import app.dialog.ConnectionManager

class ProgressAnimator {
    private var callback: ProgressCallback? = null
    private lateinit var mProgressBar: RoundedProgressBar
    private var animator: ValueAnimator? = null
    private var startTime = 0L
    private var totalDurationMs = 18000L  // 18 seconds for full progress
    private var minDurationMs = 3000L      // Minimum 3 seconds
    /**
     * True outside a run; startProgress sets it false, and the first finishProgress or a reset
     * sets it back to true.
     */
    private var finished = true
    private var idle = true
    /**
     * Chooses which analytics key onAnimationComplete logs; reset leaves it unchanged.
     */
    private var connecting = false

    fun isIdle(): Boolean = idle

    fun setIdle(idle: Boolean) {
        this.idle = idle
    }

    fun bind(progressBar: RoundedProgressBar, callback: ProgressCallback) {
        this.mProgressBar = progressBar
        this.callback = callback
    }

    fun reset() {
        finished = true
        idle = true
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    fun startProgress() {
        finished = false
        idle = false
        startTime = System.currentTimeMillis()
        mProgressBar.setProgressPercentage(0.0, false)

        animateTo(totalDurationMs, 0.0) { this.finishProgress(true) }
    }

    private fun animateTo(durationMs: Long, startPercent: Double, onComplete: () -> Unit) {
        mProgressBar.setProgressDrawableColor(BeaverApp.instance.getColor(R.color.color_disconnect))
        // The old animator is detached before it is cancelled, so only the new animation's
        // listener updates the bar from here on.
        animator?.removeAllUpdateListeners()
        animator?.cancel()

        val targetPercent = 100.0
        val percentRange = targetPercent - startPercent

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs
            addUpdateListener { animation ->
                val fraction = (animation.animatedValue as? Float)?.toDouble() ?: 1.0
                val currentPercent = startPercent + (percentRange * fraction)
                mProgressBar.setProgressPercentage(currentPercent, false)
                // onComplete runs on the frame where the fraction reaches 1, or at once if the
                // animated value is not a Float.
                if (fraction >= 1.0) {
                    onComplete()
                }
            }
            start()
        }
    }

    // Runs the bar to 100%, but not before minDurationMs has passed since the start
    private fun animateRemaining() {
        val elapsed = System.currentTimeMillis() - startTime
        // Example: with 1200 ms elapsed the bar runs for 1800 ms more; with 5000 ms elapsed it
        // runs for a fixed 100 ms.
        val remainder = if (elapsed >= minDurationMs) 100L else minDurationMs - elapsed
        val start = mProgressBar.getProgressPercentage()
        animateTo(remainder, start) {
            Log.d("TAG_ZZZ","aniCore-end")
            onAnimationComplete(false)
        }
    }

    private fun finishProgress(force: Boolean) {
        if (finished) return
        finished = true
        if (force) {
            onAnimationComplete(true)
        } else {
            animateRemaining()
        }
    }

    private fun onAnimationComplete(force: Boolean) {
        if (connecting) {
            val endTime = System.currentTimeMillis()
            Analytics.logDuration("s9h_p3l", "kos_sh", endTime - startTime)
        } else {
            val endTime = System.currentTimeMillis()
            Analytics.logDuration("x8g_z9l", "kos_sh", endTime - startTime)
        }
        idle = true
        callback?.onComplete()
    }

    fun onStatusChanged(status: ConnectionManager.ConnectionState) {
        when (status) {
            ConnectionManager.ConnectionState.Connecting -> {
                connecting = true
                startProgress()
            }

            ConnectionManager.ConnectionState.Disconnecting -> {
                connecting = false
                startProgress()
                 // Disconnecting also requests an interstitial, while Connected requests one
                 // without restarting the bar.
                 AdManager.instance.loadInterstitial()
            }

            ConnectionManager.ConnectionState.Connected -> {
                AdManager.instance.loadInterstitial()
            }

            else -> {}
        }
    }

    fun onAdEvent(event: AdManager.AdEvent) {
        if (finished) return

        if (event.position != AdConfig.PositionKeys.INTER_KEY) return

        when (event.event) {
            AdManager.AdEvent.EventType.EventCodes.LOADED -> finishProgress(false)
            AdManager.AdEvent.EventType.EventCodes.FAILED -> {
                val errorCode = event.errorCode
                // Example: a failure whose errorCode equals stateLoading (1) is ignored even when
                // failedComplete is set; a null code with failedComplete true ends the progress.
                if ((errorCode == null || errorCode != AdConfig.AdStateFlag.stateLoading) && event.failedComplete) {
                    finishProgress(false)
                }
            }

            else -> {}
        }
    }

    interface ProgressCallback {
        fun onComplete()
    }
}
