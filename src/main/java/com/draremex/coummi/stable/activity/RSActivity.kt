/*
 * Shows the result screen after a connect or disconnect attempt. The "connected" intent extra,
 * which defaults to true, selects the texts, the dialog, the interstitial report type, the
 * page-view keys and whether a native ad is loaded at all. The activity registers with the
 * AdManager singleton, and onAdEvent drives follow-up work. Native load or error events show or
 * hide the ad. Closing an interstitial, or its failure to show, either stops the tunnel or
 * finishes the screen, depending on the report tag. The action buttons post events through
 * EventLogger and close the screen, leaving the work to whoever receives those events.
 */
package com.draremex.coummi.stable.activity

import ads.AdManager
import ads.AdManager.ReportType
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import analytics.Analytics
import app.dialog.ConnectionManager
import app.dialog.DialogManager
import app.dialog.ServerList
import app.ui.binding.ResultBinding
import base.BaseActivity
import com.draremex.coummi.stable.R
import eventbus.EventLogger
import events.AddTimeEvent
import events.ConnectEvent
import events.ConnectToBackEvent
import events.SpeedTestEvent
import nativead.NativeAdListener

class RSActivity : BaseActivity(), AdManager.AdCallback {

    private lateinit var binding: ResultBinding
    /**
     * Must be read from the intent in onCreate before the UI, analytics and ad steps, because each
     * of them branches on it.
     */
    private var connected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The `!!` throws if the inflated layout has no view with id main.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            applyPadding(v, insets)
        }
        connected = intent.getBooleanExtra("connected", true)

        initClickListeners()
        updateConnectionUi()
        logScreenView()
        initAds()
    }

    /**
     * Unregisters from the singleton so ad events stop arriving after destroy, then hands the
     * native ad container to the manager for a delayed clear.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogManager.getInstance().cancelJob()
        AdManager.instance.removeCallback(this)
        AdManager.instance.clearAdAfterDelay("NATIVE", ReportType.PHONE_CONNECT, binding.layoutAd)
    }

    /**
     * Returns the insets unconsumed, so child views still receive them after the root is padded.
     */
    private fun applyPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    private fun initClickListeners() {
        binding.actionBack.setOnClickListener {
            handleBack()
        }

        // Selects node 0 and posts ConnectEvent(0) before finishing.
        binding.layoutConnectBanner.setOnClickListener {
            Analytics.logPageView("q7a_r4m")
            ServerList.getLazyInstance().selectNode(0)
            EventLogger.log(ConnectEvent(0), "ChannelConnect")
            finish()
        }

        binding.addTime10Layout.setOnClickListener {
            Analytics.logPageView("a1h_r2n")
            EventLogger.log(AddTimeEvent(true), "ChannelAddTime")
            finish()
        }

        // Differs from the 10 layout only in the AddTimeEvent arguments; both log the same page
        // key.
        binding.addTime30Layout.setOnClickListener {
            Analytics.logPageView("a1h_r2n")
            EventLogger.log(AddTimeEvent(false, true), "ChannelAddTime")
            finish()
        }

        binding.speedTestButton.setOnClickListener {
            Analytics.logPageView("e5d_u9j")
            EventLogger.log(SpeedTestEvent(0), "ChannelSpeedTest")
            finish()
        }
    }

    private fun updateConnectionUi() {
        if (connected) {
            binding.tvStatus.text = getString(R.string.successful_link)
            binding.tvTopTitle.text = getString(R.string.connect_result)
            DialogManager.getInstance().showTimeDialog(
                this,
                DialogManager.DialogTypes.TypeValues.typeSeven
            )
        } else {
            binding.tvStatus.text = getString(R.string.discuccessful_link)
            binding.tvTopTitle.text = getString(R.string.disconnect_result)
            // The add-time section is hidden only in the disconnected case.
            binding.layoutAddTime.visibility = View.GONE
            DialogManager.getInstance().showConnectDialog(
                this,
                DialogManager.DialogTypes.TypeValues.typeFive
            )
        }
    }

    private fun initAds() {
        val manager = AdManager.instance
        manager.addCallback(this)
        // A native ad is requested only after a successful connection.
        if (connected) {
            manager.showInterstitial(this, ReportType.CONNECT)
            manager.loadNative()
        } else {
            manager.showInterstitial(this, ReportType.DISCONNECT)
        }
    }

    /**
     * When connected, back does not leave directly. It shows the CONNECT_BACK interstitial, and
     * the screen finishes in onAdEvent once that ad closes or fails to show. When disconnected, it
     * does a normal back.
     */
    private fun handleBack() {
        if (connected) {
            Analytics.logPageView("u2c_v7k")
            AdManager.instance.showInterstitial(this, ReportType.CONNECT_BACK)
        } else {
            Analytics.logPageView("z9e_t4j")
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Routes system back through the same path as the on-screen back button.
     */
    override fun onBackPressed() {
        handleBack()
    }

    private fun logScreenView() {
        if (connected) {
            Analytics.logPageView("t6b_o1j")
        } else {
            Analytics.logPageView("y7a_w6k")
        }
    }

    override fun onAdEvent(event: AdManager.AdEvent) {
        when (event.event) {
            AdManager.AdEvent.EventType.LOADED -> {
                // Events are filtered by position string, so "NATIVE" events and "INTER" events
                // are handled in separate branches.
                if (event.position != "NATIVE") return
                loadNativeAd()
            }

            AdManager.AdEvent.EventType.ERROR -> {
                if (event.position != "NATIVE") return
                binding.layoutAd.visibility = View.GONE
                AdManager.instance.clearAdAfterDelay("NATIVE", ReportType.PHONE_CONNECT, binding.layoutAd)
            }

            // CLOSED and SHOW_FAILED are treated alike, so the back and disconnect flows continue
            // even when the interstitial never appears. After a disconnect, the tunnel is stopped
            // only at this point.
            AdManager.AdEvent.EventType.CLOSED,
            AdManager.AdEvent.EventType.SHOW_FAILED -> {
                if (event.position != "INTER") return
                if (event.tag == ReportType.DISCONNECT) {
                    ConnectionManager.instance.stopTunnel()
                }
                if (event.tag == ReportType.CONNECT_BACK) {
                    EventLogger.log(ConnectToBackEvent(0), "ChannelConnectToBack")
                    finish()
                }
            }

            else -> {}
        }
    }

    /**
     * Called both on the native LOADED event and from onResume, so the ad is shown in whichever of
     * the two happens last. Both guards stop it when the result was a disconnect or the screen is
     * in the background.
     */
    private fun loadNativeAd() {
        if (!connected) {
            return
        }
        if (!isForeground) {
            return
        }
        AdManager.instance.showNativeAd(
            this,
            binding.layoutAd,
            NativeAdListener(0),
            13
        )
    }

    override fun onResume() {
        super.onResume()
        loadNativeAd()
    }

}
