/*
 * Requests extra connection time: each request checks connectivity, starts the shared
 * SpeedTestController flow of type addTime with this object as listener, and schedules a delayed
 * coroutine that calls ConnectionManager.addTime. That coroutine shares the adShown flag and the
 * job with stop, which clears both and cancels any pending addition. When the controller reports
 * the ad dismissed, a duration is logged and ATimeRActivity is opened.
 */
package app.progress

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.activity.ATimeRActivity
import app.dialog.ConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import speedtest.SpeedTestController

/**
 * Starts the add-time ad flow and, 2 s later, applies the extra time through addTime unless stop
 * ran first.
 */
class AddTimeController(val context: Context) : SpeedTestController.ProgressListener {


    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var job: Job? = null
    private var adShown = false

    private var startTime: Long = 0


    override fun onAdDismissed(progressStartTime: Long) {
        val endTime = System.currentTimeMillis()
        // Measured from the startTime set in requestAddTime; the progressStartTime argument is not
        // used.
        Analytics.logDuration("b4b_p8m", "kos_sh",endTime - startTime)
        val intent = Intent(context, ATimeRActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 加10分钟
     */
    fun addTenMinutes() {
        // 10 * 60 = 600 is the value handed to addTime.
        requestAddTime(10 * 60)
    }

    /**
     * 加半小时
     */
    fun addHalfHour() {
        requestAddTime(30 * 60)
    }

    private fun requestAddTime( value: Int) {
        // When offline, only a toast is shown: no flow starts and no time is added.
        if (!ConnectionManager.instance.isConnected()) {
            Toast.makeText(context, context.getString(R.string.add_time_hint), Toast.LENGTH_SHORT)
                .show()
            return
        }
        startTime = System.currentTimeMillis()
        SpeedTestController.shared.start(
            context,
            SpeedTestController.LoadType.addTime,
            this
        )
        adShown = true
        // A request within the two seconds replaces the earlier one, so time is added once.
        job?.cancel()
        // Runs on Dispatchers.Default, so the completion call is switched back to the main thread.
        job = scope.launch {
            delay(2000)
            if (adShown) {
                ConnectionManager.instance.addTime(value)
                withContext(Dispatchers.Main) {
                    SpeedTestController.shared.onCompletion()
                }
            }
        }
    }

    fun stop() {
        SpeedTestController.shared.clear()
        adShown = false
        job?.cancel()
        job = null
    }

}
