/*
 * Shows an elapsed-time readout, three buttons and a native ad slot, and listens to AdManager
 * events from onCreate until onDestroy. On create it requests an ADD_END interstitial and starts a
 * native load. onAdEvent reacts to an interstitial closing or failing to show according to its
 * tag, and to native LOADED or ERROR by filling or hiding layoutAd. Back presses and the show-ad
 * button both go through showAd, so back navigation is dispatched only once the ADD_BACK
 * interstitial closes or fails to show.
 */
package com.draremex.coummi.stable.activity

import ads.AdManager
import ads.AdManager.ReportType
import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import base.BaseActivity
import nativead.NativeAdListener
import com.draremex.coummi.stable.R
import app.ui.binding.ActivityAddTimeBinding
import events.AddTimeEvent
import events.SpeedTestEvent
import eventbus.EventLogger
import app.dialog.ConnectionManager
import app.dialog.DialogManager
import ads.util.TimeUtils

class ATimeRActivity : BaseActivity(), AdManager.AdCallback {
    private lateinit var mBinding: ActivityAddTimeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLayout()
        bindWindow()

        bindClickListeners()
        observeText()
        // Registered before the interstitial and native requests below, so events those calls
        // raise reach onAdEvent.
        AdManager.getInstance().addCallback(this)
        AdManager.getInstance().showInterstitial(this, ReportType.ADD_END)
        AdManager.getInstance().loadNative()
    }

    private fun bindLayout() {
        mBinding = ActivityAddTimeBinding.inflate(layoutInflater, null, false)
        enableEdgeToEdge()
        setContentView(mBinding.root)
    }

    fun observeText() {
        // Observing with this activity as lifecycle owner delivers updates only while it is
        // active, and each value in seconds is formatted into tvTime.
        ConnectionManager.getInstance().elapsedSeconds.observe(this) {
            // Throws if a null value is posted.
            mBinding.tvTime.text = TimeUtils.formatDuration(it!!)
        }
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

    fun bindClickListeners() {
        mBinding.btnShowAd.setOnClickListener {
            showAd()
        }
        // Both action buttons track, post an event on their own channel and finish, without
        // waiting for any ad.
        mBinding.btnAddTime.setOnClickListener {
            Analytics.track("a1h_r2n")
            EventLogger.log(AddTimeEvent(), "ChannelAddTime")
            finish()
        }
        mBinding.btnSpeedTest.setOnClickListener {
            Analytics.track("e5d_u9j")
            EventLogger.log(SpeedTestEvent(0), "ChannelSpeedTest")
            finish()
        }
    }

    /**
     * Back does not finish here; it shows the ADD_BACK interstitial, and onAdEvent performs the
     * real back once that ad closes or fails.
     */
    override fun onBackPressed() {
            showAd()
    }

    fun showAd() {
        Analytics.track("d2f_v1l")
        AdManager.getInstance().showInterstitial(this, ReportType.ADD_BACK)
    }

    override fun onAdEvent(event: AdManager.AdEvent) {
        when(event.event){
            AdManager.AdEvent.EventType.CLOSED, AdManager.AdEvent.EventType.SHOW_FAILED->{
                // Only interstitial events are handled in this branch; native events with the same
                // types fall through and are ignored.
                if (event.position != "INTER") return
                if (event.tag == ReportType.ADD_END){
                    Analytics.track("c6c_o3k")
                    DialogManager.getInstance().showReportDialog(this, DialogManager.DialogTypes.TypeValues.typeTwo)
                }
                if (event.tag == ReportType.ADD_BACK){
                    onBackPressedDispatcher.onBackPressed()
                }
            }
            AdManager.AdEvent.EventType.LOADED->{
                if (event.position != "NATIVE") return
                loadNativeAd()
            }
            AdManager.AdEvent.EventType.ERROR->{
                if (event.position != "NATIVE") return
                // On a native load error the slot is hidden and its content cleared after a delay,
                // so no empty space is left.
                mBinding.layoutAd.visibility= View.GONE
                AdManager.getInstance().clearAdAfterDelay("NATIVE", ReportType.PHONE_ADD, mBinding.layoutAd)
            }
            else ->{}
        }
    }

    override fun onResume() {
        super.onResume()
            loadNativeAd()
    }

    fun loadNativeAd(){
        // LOADED can arrive while the activity is paused; showing is skipped then, and onResume
        // calls this again.
        if (!isResumed)return
        AdManager.getInstance().showNativeAd(this, mBinding.layoutAd, NativeAdListener(0), ReportType.PHONE_ADD)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the native slot and drops the callback so AdManager no longer holds or calls into
        // this destroyed activity.
        AdManager.getInstance().clearAdAfterDelay("NATIVE", 10, mBinding.layoutAd)
        AdManager.getInstance().removeCallback(this)

    }

}
