/*
 * Animates a progress bar up to 100, then reports the original start time to SpeedTestController's
 * progressListener and finishes. setupLoading registers this activity as the controller's
 * completionListener, and onDestroy clears it. Each onCompletion call restarts the animation from
 * the bar's current value with a shorter duration. startTime, progressStart and progressRange are
 * shared between startProgress and the update listener, and startTime of 0 marks the first run.
 * Back presses are ignored, so the screen closes only when the animation ends.
 */
package com.draremex.coummi.stable.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.draremex.coummi.stable.R
import app.ui.binding.ActivityAniProgressBinding
import events.AniPauseEvent
import eventbus.EventLogger
import speedtest.SpeedTestController

class AniProgressActivity : AppCompatActivity(), SpeedTestController.CompletionListener {
    private lateinit var mBinding: ActivityAniProgressBinding
    var animator: ValueAnimator? = null
    var startTime: Long = 0
    var progressStart: Float = 0f
    var progressRange: Float = 0f
    var stopped = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLayout()
        bindWindow()
        setupLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
        animator = null
        // Detached so the controller cannot call onCompletion on this destroyed activity.
        SpeedTestController.shared.completionListener = null
    }

    private fun bindWindow() {
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main)!!,
            ::applyWindowInsets
        )
    }

    // Pads the root view so content stays clear of the system bars
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    private fun bindLayout() {
        enableEdgeToEdge()
        mBinding = ActivityAniProgressBinding.inflate(layoutInflater, null, false)
        setContentView(mBinding.root)
    }

    private fun setupLoading() {
        // Registered before the first animation starts, so a completion arriving at any point
        // restarts the progress.
        SpeedTestController.shared.completionListener = this
        // A load_type of 0, or a missing extra, selects the add-time text; any other value selects
        // the speed-test text.
        val loadType = intent.getIntExtra("load_type", 0)
        if (loadType == 0) mBinding.tvLoading.text = getString(R.string.add_time_loading)
        else mBinding.tvLoading.text = getString(R.string.speed_test_loading)
        startProgress()
    }

    fun startProgress() {
        if (stopped) return
        // Listeners are removed before cancelling, so the old animation stops writing to the bar
        // once the new one takes over.
        animator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
        // The first run uses the full duration; restarts finish within a short remainder
        val remainingDuration: Long
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
            remainingDuration = 18_000L
        } else {
            val elapsed = System.currentTimeMillis() - startTime

            // For example, a completion 500 ms after start gives 1500 ms left, while one at 3000
            // ms gives only 100 ms.
            if (elapsed >= 2_000L) {
                remainingDuration = 100
            } else {
                remainingDuration = 2_000L - elapsed
            }
        }
        // The new run continues from wherever the bar is now. With the bar at 40 the range is 60,
        // so an animated value of 0.5 sets 70.
        progressStart = mBinding.progressBar.value
        progressRange = 100 - progressStart
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = remainingDuration

            addUpdateListener { animation ->
                val value = (animation.animatedValue as? Float ?: 1f)
                val localProgress = progressRange * value
                val total = progressStart + localProgress
                mBinding.progressBar.setValue(total, false)

                // The animated value reaches 1 only on the final frame, so the listener is
                // notified and the activity finishes once per completed run.
                if (value >= 1f) {
                    SpeedTestController.shared.progressListener?.onAdDismissed(startTime)
                    finish()
                }
            }
        }
        animator = anim
        anim.start()
    }

    override fun onCompletion() {
        startProgress()
    }

    /**
     * Left empty, so back presses cannot close the screen before the progress finishes.
     */
    override fun onBackPressed() {

    }

    override fun onPause() {
        super.onPause()
        // Logged on every pause, including the pause that follows finish().
        EventLogger.log(AniPauseEvent(0), "ChannelAniPause")
    }
}
