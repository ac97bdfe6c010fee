/*
 * Runs a speed test alongside the SpeedTestController flow of type speedTest and reports the first
 * speed result as completion of that flow. When the ad is dismissed, it logs the time since
 * progressStartTime and opens STRActivity.
 */
package app.progress

import analytics.Analytics
import android.content.Context
import android.content.Intent
import com.draremex.coummi.stable.activity.STRActivity
import speedtest.SpeedTestController
import speedtest.SpeedTester

class SpeedTestHandler(val context: Context) : SpeedTestController.ProgressListener,
    SpeedTester.SpeedCallback {

    fun stopSpeedTest() {
        SpeedTester.getInstance().cancel()
        SpeedTestController.shared.clear()
    }

    override fun onAdDismissed(progressStartTime: Long) {
        val endTime = System.currentTimeMillis()
        Analytics.logDuration("f3g_s7m", "kos_sh", endTime - progressStartTime)
        val intent = Intent(context, STRActivity::class.java)
        context.startActivity(intent)
    }


    // Starts the ad flow and the speed test together
    fun startSpeedTest() {
        SpeedTestController.shared.start(
            context,
            SpeedTestController.LoadType.speedTest,
            this
        )
        SpeedTester.getInstance().start(this)
    }

    override fun onSpeed(speed: Long) {
        // The measured speed is not used: any callback signals completion, and nothing happens if
        // no completion listener is set.
        SpeedTestController.shared.completionListener?.onCompletion()
    }

}
