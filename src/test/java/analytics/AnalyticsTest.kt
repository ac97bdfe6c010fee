/*
 * Checks that Firebase Analytics measurement starts inside a Robolectric app and logs an event,
 * judging only by the verbose log lines under the FA tag.
 */
package analytics

import android.Manifest
import android.content.Intent
import android.util.Log
import com.google.android.gms.measurement.AppMeasurementService
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.StandIn

// A sandbox (class loader) of its own: Firebase keeps its measurement in statics, started once with the first app.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.android.gms.measurement"])
class AnalyticsTest {
    /**
     * setLoggable below lets FA's verbose logging through, so those messages are recorded here.
     */
    private fun fa() = ShadowLog.getLogsForTag("FA").map { it.msg }

    @Test
    fun firebaseAnalyticsStartsWithTheAppAndTakesEvents() {
        val app = RuntimeEnvironment.getApplication()
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        // granted on install, as on a device; Android binds the measurement service the manifest declares
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val intent = Intent(app, AppMeasurementService::class.java).setAction("com.google.android.gms.measurement.START")
        val service = Robolectric.buildService(AppMeasurementService::class.java, intent).create().get()
        // Binding with the START intent now returns the built service's binder, so the measurement
        // client connects to it in the same process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))

        Analytics.logEvent("p3g_s9j")
        // Polls until the event's log line appears; the next check rejects a run where startup
        // failed even though the event line showed up.
        StandIn.waitFor { fa().any { "Logging event: origin=app,name=p3g_s9j" in it } }
        assertFalse(fa().any { "Data collection startup failed" in it })
    }
}
