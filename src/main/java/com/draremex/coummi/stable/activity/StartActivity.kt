/*
 * Runs the splash screen. onCreate reports a session, starts the server list fetches and decides
 * whether this is the first launch in the app process. A process-wide flag is read and then
 * cleared, so only the first StartActivity sees true. That decision picks the ad mode handed to
 * SplashScreen, which observes the lifecycle, drives the progress bar and calls onSplashFinished.
 * The time from recordStart to that callback is logged under a first-launch or later-launch key.
 */
package com.draremex.coummi.stable.activity

import ads.AdManager.ReportType
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.app.BeaverApp
import app.ui.binding.SplashBinding
import app.dialog.EventTracker
import app.dialog.ServerList
import app.progress.SplashScreen
import text.TextColorizer

class StartActivity : AppCompatActivity(), SplashScreen.SplashCallback {

    private lateinit var binding: SplashBinding
    private lateinit var splashAdWrap: SplashScreen
    private var isFirstLaunch = true

    /**
     * For example, on the first StartActivity in a process isFirstLaunch is true, giving
     * FIRST_TIME. A later one in the same process gets SECTION_TIME.
     */
    val adMode: Int get() = if (isFirstLaunch) {
        ReportType.FIRST_TIME
    } else {
        ReportType.SECTION_TIME
    }

    private var startTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        EventTracker.getInstance().reportSession()
        ServerList.getLazyInstance().launchFetches()
        // The flag must be read before it is cleared on the next line. Clearing it makes every
        // later splash in this process count as a repeat launch.
        isFirstLaunch = BeaverApp.instance.isStartupEnabled
        BeaverApp.instance.isStartupEnabled = false
        // This runs after isFirstLaunch is set, so the start event and the timer match the launch
        // type.
        recordStart()
        // adMode is read once when SplashScreen is built, so setupViews must follow the
        // isFirstLaunch assignment.
        setupViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // splashAdWrap is always initialized here, because onNewIntent only reaches an instance
        // whose onCreate has run.
        splashAdWrap.restartLoading()
    }

    override fun onBackPressed() {
        // Back is ignored on the splash screen
    }

    /**
     * Initialize views and apply text colorizing.
     */
    private fun setupViews() {
        // The inner call appends the first colored span, and its result becomes the target for the
        // second, so the two parts appear in that order.
        TextColorizer.appendColored(
            TextColorizer.appendColored(binding.tvContent, "welcome to ", Color.parseColor("#6B2C23")),
            "Beaver VPN",
            Color.parseColor("#E69076")
        )

        // Splash ad wrapper bound to the progress bar
        splashAdWrap = SplashScreen(
            this,
            lifecycleScope,
            binding.progressBar,
            adMode,
            this
        )

        // Observe the activity lifecycle
        lifecycle.addObserver(splashAdWrap)
    }

    override fun onSplashFinished() {
        logSplashDuration()
    }

    fun logSplashDuration() {
        // Elapsed milliseconds since recordStart set startTimeMillis in onCreate.
        val duration = System.currentTimeMillis() - startTimeMillis
        if (isFirstLaunch) {
            Analytics.logTiming("j9e_y5n", "kos_sh", duration)
        } else {
            Analytics.logTiming("l2b_z9j", "kos_sh", duration)
        }
    }

    fun recordStart() {
        startTimeMillis = System.currentTimeMillis()
        if (isFirstLaunch) {
            Analytics.logEvent("i7a_v3j")
        } else {
            Analytics.logEvent("k1h_x4m")
        }
    }
}
