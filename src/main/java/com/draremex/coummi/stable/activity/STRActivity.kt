/*
 * Shows the speed test results screen with download and upload figures, the saved node's name and
 * IP, and the ads around it. Leaving is gated on ads: back or the back action shows a SPEED_BACK
 * interstitial, and the activity only finishes when onAdEvent reports that ad as closed or failed
 * to show. The native ad is drawn on resume and again whenever a "NATIVE" load completes. An error
 * hides the container. The AdManager callback is registered in onCreate and removed in onDestroy,
 * so ad events reach this screen only between those two calls.
 */
package com.draremex.coummi.stable.activity

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import ads.AdManager
import ads.AdManager.ReportType
import ads.AdManager.AdEvent
import analytics.Analytics
import base.BaseActivity
import eventbus.EventLogger
import com.draremex.coummi.stable.R
import events.ConnectEvent
import events.SpeedTestEvent
import app.dialog.DialogManager
import app.dialog.ServerList
import app.ui.binding.SpeedTestBinding
import speedtest.SpeedTester
import util.SpeedFormatter

class STRActivity : BaseActivity(), AdManager.AdCallback {

    private lateinit var binding: SpeedTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = SpeedTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity draws edge to edge, so the root view is padded by the system bar insets to
        // keep content out from under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        setupClickListeners()
        updateUI()
        // The callback is registered before the SPEED_END interstitial is requested, so that ad's
        // close or show failure is delivered to onAdEvent and logged.
        AdManager.getInstance().addCallback(this)
        AdManager.getInstance().showInterstitial(this, ReportType.SPEED_END)
        AdManager.getInstance().loadNative()
    }

    private fun setupClickListeners() {
        binding.actionBack.setOnClickListener {
            showBackAd()
        }

        // Posts a SpeedTestEvent on the "ChannelSpeedTest" channel and closes this screen.
        binding.speedtestBanner.setOnClickListener {
            Analytics.logEvent("e5d_u9j")
            EventLogger.log(SpeedTestEvent(0), "ChannelSpeedTest")
            finish()
        }

        binding.connectBanner.setOnClickListener {
            Analytics.logEvent("q7a_r4m")
            // Node 0 is selected before the ConnectEvent is posted, so whatever handles
            // "ChannelConnect" sees that selection.
            ServerList.getLazyInstance().selectNode(0)
            EventLogger.log(ConnectEvent(0), "ChannelConnect")
            finish()
        }
    }

    /**
     * This does not finish the activity itself. Finishing happens in onAdEvent once the SPEED_BACK
     * ad closes or fails to show.
     */
    private fun showBackAd() {
        Analytics.logEvent("h4e_x9k")
        AdManager.getInstance().showInterstitial(this, ReportType.SPEED_BACK)
    }

    private fun showNativeAd() {
        // The canShowAd check from BaseActivity gates both callers, onResume and the LOADED event,
        // so a load that arrives while the gate is closed draws nothing.
        if (!canShowAd) return
        AdManager.getInstance().showNativeAd(this, binding.adLayout, { }, ReportType.PHONE_SPEED)
    }

    private fun updateUI() {
        binding.tvDownloadValue.text = SpeedFormatter.format(this, SpeedTester.getInstance().speed, true)
        // Upload is shown as one third of the single measured speed. For example, a speed of 900
        // is formatted as 300.
        binding.tvUploadValue.text = SpeedFormatter.format(this, SpeedTester.getInstance().speed / 3, true)
        // readSavedNode may return null. Then all three fields get null text, which a TextView
        // shows as empty. The city and country fields both show the node name.
        val node = ServerList.getLazyInstance().readSavedNode()
        binding.tvCityValue.text = node?.name
        binding.tvCountryValue.text = node?.name
        binding.tvIpValue.text = node?.ip
        DialogManager.getInstance().showConnectDialog(this, DialogManager.DialogTypes.TypeValues.typeSix)
    }

    override fun onResume() {
        super.onResume()
        showNativeAd()
    }

    override fun onBackPressed() {
        // Back presses go through the interstitial instead of super, so system back never closes
        // the screen directly.
        showBackAd()
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.event) {
            // SHOW_FAILED is handled like CLOSED, so a back ad that cannot be shown still lets the
            // screen finish.
            AdEvent.EventType.SHOW_FAILED, AdEvent.EventType.CLOSED -> {
                if (event.tag == ReportType.SPEED_BACK) {
                    finish()
                }

                if (event.tag == ReportType.SPEED_END) {
                    Analytics.logEvent("g9a_y3n")
                }
            }

            AdEvent.EventType.LOADED -> {
                // Only native-slot events matter here. Loads for interstitials are ignored.
                if (event.position != "NATIVE") return
                showNativeAd()
            }

            AdEvent.EventType.ERROR -> {
                if (event.position != "NATIVE") return
                binding.adLayout.setVisibility(View.GONE)
                // The container is hidden immediately, and AdManager is asked to clear the failed
                // native ad from it after a delay.
                AdManager.getInstance().clearAdAfterDelay("NATIVE", ReportType.PHONE_SPEED, binding.adLayout)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.getInstance().removeCallback(this)
        // binding was set in onCreate, so it is still usable here after super.onDestroy().
        AdManager.getInstance().clearAdAfterDelay("NATIVE", ReportType.PHONE_SPEED, binding.adLayout)
    }
}
