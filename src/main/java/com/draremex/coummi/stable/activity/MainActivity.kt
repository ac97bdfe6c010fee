/*
 * Drives the main connection screen by listening to ConnectionManager state, AdManager ad events
 * and event-bus channels, and showing the results in MainBinding views. Most clicks do nothing
 * unless progressController.isIdle() is true. Connect and reconnect requests go through
 * runWhenReady, which passes them to VpnPermissionRequester first. While a connect or disconnect
 * is in progress, a coroutine animates the status dots, and the idle flag stops the elapsed-time
 * observer from overwriting that text. When ProgressAnimator calls onComplete, the loop stops, the
 * UI is refreshed and RSActivity opens.
 */
package com.draremex.coummi.stable.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.app.BeaverApp
import nativead.NativeAdCallback
import nativead.NativeAdFallback
import base.BaseActivity
import analytics.Analytics
import ads.AdManager
import ads.AdManager.ReportType
import ads.util.TimeUtils
import ads.util.VpnPermissionRequester
import app.dialog.ConnectionManager
import app.dialog.ConnectionManager.ConnectionState
import app.dialog.DialogManager
import app.dialog.ServerList
import app.progress.AddTimeController
import app.progress.ProgressAnimator
import app.progress.SpeedTestHandler
import app.ui.binding.MainBinding
import events.AddTimeEvent
import events.AniPauseEvent
import events.ConnectEvent
import events.ConnectToBackEvent
import events.NodeChangedEvent
import events.SpeedTestEvent
import eventbus.observeEvent
import eventbus.observeEventWhenActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as a listener with the ConnectionManager and AdManager singletons, and removes
 * both registrations in onDestroy.
 */
class MainActivity : BaseActivity(), ConnectionManager.StateListener, ProgressAnimator.ProgressCallback,
    AdManager.AdCallback {
    
    /**
     * Assigned in onCreate before setupClicks and bindChannels run, because every view access in
     * the class goes through it.
     */
    private lateinit var mBinding: MainBinding
    private val progressController = ProgressAnimator()
    /**
     * Both controllers are built at property initialisation, before onCreate, and hold this
     * activity reference from then on.
     */
    private val addTimeController = AddTimeController(this)
    private val speedTestHandler = SpeedTestHandler(this)

    /**
     * Written by the two add-time clicks and by ChannelAddTime just before showInterstitial(…,
     * CLICK_ADD), then read in onAdEvent when that ad closes or fails to show.
     */
    private var addTimeFree=true
    /**
     * The binding must be inflated and set as content before setupClicks and bindChannels, since
     * both read its views. The insets listener pads R.id.main by the system bars because
     * enableEdgeToEdge lets the content draw behind them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        mBinding=MainBinding.inflate(layoutInflater,null,false)
        setContentView(mBinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            applyPadding(v,insets)
        }
        setupClicks()
        bindChannels()
        AdManager.instance.addCallback(this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Sends code -1001; if it arrives with handle false, onStateChanged shows the state dialog
        // and stops the dot loop.
        ConnectionManager.instance.notifyStateChanged(-1001)
    }
    override fun onResume() {
        super.onResume()
        Analytics.logEvent("p3g_s9j")
        // Loads a native ad and also shows any ad already available. When the load finishes, the
        // LOADED branch of onAdEvent calls refreshNativeAd again.
        AdManager.instance.loadNative()
        Log.d("TAG_NATIVE_AD","显示原生广告-11")
        refreshNativeAd()
    }
    override fun onStop() {
        super.onStop()
        // Uses the same position and value 12 as the showNativeAd calls, so the ad shown in
        // either container is the one cleared.
        AdManager.instance.clearAdAfterDelay("NATIVE", ReportType.PHONE_HOME,mBinding.layoutAd)
        AdManager.instance.clearAdAfterDelay("NATIVE", ReportType.PHONE_HOME,mBinding.layoutAdConnected)
    }
    override fun onPause() {
        super.onPause()
        // Stops the progress animation when the screen leaves the foreground.
        progressController.reset()
    }

    /**
     * Gate for the elapsedSeconds observer: false while the dot loop owns tvStatus, true once
     * connecting or disconnecting has settled.
     */
    private var idle = true
    private var connectJob: Job? = null
    /**
     * dotIndex picks one of these three frames and must stay in the range 0 to 2.
     */
    private val dotFrames = arrayListOf(".", "..", "...")
    private var dotIndex = 0
    /**
     * Loop condition of launchConnectLoop. Setting it to false lets a running loop end after its
     * current delay even if it is not cancelled.
     */
    private var pendingReconnect = false

    // Cycles the trailing dots of the status text until the connection state settles
    fun launchConnectLoop(connecting: Boolean) {
        // Cancel any earlier loop first so two loops never write tvStatus at once. Resetting
        // dotIndex makes every run start from a single dot.
        connectJob?.cancel()
        pendingReconnect = true
        idle = false
        dotIndex = 0

        // Every 500 ms the text shows the next frame. For example, dotIndex 0, 1, 2 gives ".",
        // "..", "...", and after that it wraps back to ".". The delay is cancellable, so
        // cancelling connectJob ends the loop at the wait. lifecycleScope also cancels it when the
        // activity is destroyed.
        connectJob = lifecycleScope.launch {
            while (pendingReconnect) {
                withContext(Dispatchers.Main) { showConnectingText(connecting) }

                dotIndex++
                if (dotIndex == dotFrames.size) dotIndex =0

                withContext(Dispatchers.Default) {
                    delay(500)
                }
            }
        }
    }

    private fun showConnectingText(connecting: Boolean) {
        // The string resource receives the current dot frame as its format argument.
        mBinding.tvStatus.text =getString(if (connecting) R.string.connecting_value else R.string.disconnecting_value, dotFrames[dotIndex])
    }

    override fun onStateChanged(status: ConnectionManager.ConnectionState, handle: Boolean, code: Int) {
        // With handle true the progress controller sees the state first, and may later call
        // onComplete when its animation ends.
        if (handle){
            progressController.onStatusChanged(status)
        }
        when(status){
            ConnectionState.Connecting,ConnectionState.Disconnecting->{
                val connecting= status == ConnectionState.Connecting
                launchConnectLoop(connecting)
                mBinding.tvActionText.text=getString(if (connecting) R.string.connecting else R.string.disconnecting)
                mBinding.ivStatus.setImageResource(R.mipmap.main_connecting)
                mBinding.contentRoot.setBackgroundColor(getColor(R.color.color_connecting))
            }
            else -> {
                // If the progress animation is still running, the UI update is deferred until
                // onComplete calls updateConnectionUi.
                if (progressController.isIdle()){
                    updateConnectionUi()
                }
                // Dialogs appear only for states that were not handled by the progress controller
                // and that carry code -1001 or 1001. Disconnected shows the connect dialog and
                // Connected shows the time dialog.
                if (!handle&&(code==-1001||code==1001)){
                    if (status == ConnectionState.Disconnected){
                        DialogManager.getInstance().showConnectDialog(this, DialogManager.DialogTypes.TypeValues.typeFour)
                    }else if (status == ConnectionState.Connected){
                        DialogManager.getInstance().showTimeDialog(this, DialogManager.DialogTypes.TypeValues.typeEight)
                    }
                    // Stops the dot loop and restores idle so the elapsedSeconds observer updates
                    // tvStatus again.
                    if (code==-1001){
                        connectJob?.cancel()
                        pendingReconnect = true
                        idle=true
                    }
                }
            }
        }
    }
    /**
     * Clears pendingReconnect and cancels the job together, so the dot loop cannot write tvStatus
     * again. Then it restores the idle UI and opens RSActivity with the current connected flag as
     * an extra.
     */
    override fun onComplete() {
        pendingReconnect = false
        connectJob?.cancel()
        idle=true
        updateConnectionUi()
        val intent = Intent(this,RSActivity::class.java)
        intent.putExtra("connected",ConnectionManager.instance.isConnected())
        startActivity(intent)

    }

    /**
     * Wires each clickable view to its handler. The progress bar is bound to progressController
     * before ConnectionManager is registered and started, so the controller is ready when
     * onStateChanged first forwards a state to it.
     */
    fun setupClicks(){

        mBinding.actionMenu.setOnClickListener { onSettingsClick(it) }

        mBinding.ivStatus.setOnClickListener{onPrimaryClick(it)}

        mBinding.actionProgressBar.setOnClickListener { onSecondaryClick(it) }
        mBinding.layoutNodes.setOnClickListener { onNodesClick(it) }

        mBinding.layoutAddTimeFree.setOnClickListener { onAddTimeFreeClick(it) }
        mBinding.layoutAddTimeAd.setOnClickListener { onAddTimeAdClick(it) }
        mBinding.layoutSpeedtestBanner.setOnClickListener { onSpeedTestBannerClick(it) }

        progressController.bind(mBinding.actionProgressBar, this)

        ConnectionManager.instance.run {
            addCallback(this@MainActivity)
            start(this@MainActivity)
        }
    }
    override fun onAdEvent(event: AdManager.AdEvent) {
        // Every ad event reaches the progress controller before the position and tag checks below.
        progressController.onAdEvent(event)

        when(event.event){
            AdManager.AdEvent.EventType.EventCodes.LOADED ->{
                if (event.position=="NATIVE"){
                    Log.d("TAG_NATIVE_AD","显示原生广告-22")
                    refreshNativeAd()
                }
            }
            // On a native ad error, both ad containers are hidden and cleared, so neither one
            // shows a stale ad.
            AdManager.AdEvent.EventType.EventCodes.ERROR->{
                if (event.position=="NATIVE"){
                    mBinding.layoutAdConnected.visibility= View.GONE
                    mBinding.layoutAd.visibility=View.GONE
                    AdManager.instance.clearAdAfterDelay("NATIVE",ReportType.PHONE_HOME,mBinding.layoutAd)
                    AdManager.instance.clearAdAfterDelay("NATIVE",ReportType.PHONE_HOME,mBinding.layoutAdConnected)
                }
            }
            AdManager.AdEvent.EventType.EventCodes.CLOSED,
            AdManager.AdEvent.EventType.EventCodes.SHOW_FAILED->{
                // The speed test starts whether the interstitial closed normally or failed to
                // show, so a missing ad never blocks it.
                if (event.tag==ReportType.CLICK_SPEED){
                    speedTestHandler.startSpeedTest()
                }
                if (event.tag==ReportType.CLICK_ADD){
                    // addTimeFree is set just before showInterstitial(…, CLICK_ADD): true gives ten
                    // minutes, false half an hour.
                    if (addTimeFree)
                        addTimeController.addTenMinutes()
                    else
                        addTimeController.addHalfHour()
                }
            }
        }


    }
    /**
     * Opens StActivity only while no progress animation is running.
     */
    private fun onSettingsClick(view: View){
        if (progressController.isIdle()) {
            startActivity(Intent(this,StActivity::class.java))
        }
    }
    /**
     * Toggles the connection. Connected leads to disconnect, and Disconnected leads to connect
     * after the permission step. Any other state, such as Connecting, is ignored.
     */
    private fun onPrimaryClick(view: View) {
        if (progressController.isIdle()) {
            val manager = ConnectionManager.instance
            if (manager.isConnected()){
                Analytics.logEvent("v4f_y2m")
                manager.disconnect()
            }else if (manager.isDisconnected()){
                Analytics.logEvent("q7a_r4m")
                runWhenReady{
                    ConnectionManager.instance.connect(false)
                }
            }
        }
    }

    /**
     * Attached to the progress bar, and behaves the same way as onPrimaryClick.
     */
    private fun onSecondaryClick(view: View) {
        if (progressController.isIdle()) {
            val manager = ConnectionManager.instance
            if (manager.isConnected()){
                Analytics.logEvent("v4f_y2m")
                manager.disconnect()
            }else if (manager.isDisconnected()){
                Analytics.logEvent("q7a_r4m")
                runWhenReady{
                    ConnectionManager.instance.connect(false)
                }
            }
        }
    }

    /**
     * Opens SlActivity only while the progress animation is idle.
     */
    private fun onNodesClick(view: View) {
        if (progressController.isIdle()) {
            Analytics.logEvent("p7e_x6l")
            startActivity(Intent(this,SlActivity::class.java))
        }
    }

    /**
     * Marks the request as the ten-minute option. The time is added in onAdEvent once the
     * interstitial closes or fails.
     */
    private fun onAddTimeFreeClick(view: View) {
        if (progressController.isIdle()) {
            Analytics.logEvent("a1h_r2n")
            addTimeFree=true
            AdManager.instance.showInterstitial(this@MainActivity, ReportType.CLICK_ADD)
        }
    }

    /**
     * Marks the request as the half-hour option. As with the free option, onAdEvent adds the time
     * after the interstitial.
     */
    private fun onAddTimeAdClick(view: View) {
        if (progressController.isIdle()) {
            Analytics.logEvent("a1h_r2n")
            addTimeFree=false
            AdManager.instance.showInterstitial(this@MainActivity, ReportType.CLICK_ADD)
        }
    }

    /**
     * The speed test itself starts in onAdEvent after this CLICK_SPEED interstitial closes or
     * fails to show.
     */
    private fun onSpeedTestBannerClick(view: View) {
        if (progressController.isIdle()) {
            Analytics.logEvent("e5d_u9j")
            AdManager.instance.showInterstitial(this@MainActivity, ReportType.CLICK_SPEED)
        }
    }


    /**
     * Pads the root by the system-bar insets and returns the insets unchanged.
     */
    private fun applyPadding(v: View,insets: WindowInsetsCompat):WindowInsetsCompat{
        val s=insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(s.left,s.top,s.right,s.bottom)
        return insets
    }

    /**
     * Does nothing unless canShowAd is true. Disconnected uses layoutAd with NativeAdCallback.
     * Every other state, including Connecting, uses layoutAdConnected with NativeAdFallback, and
     * only the chosen container is made visible.
     */
    private fun refreshNativeAd(){
        if(canShowAd){
            Log.d("TAG_NATIVE_AD","显示原生广告-1")
            val disconnected =ConnectionManager.instance.isDisconnected()
            if (disconnected) {
                Log.d("TAG_NATIVE_AD","显示原生广告-2")
                mBinding.layoutAdConnected.visibility = View.GONE
                mBinding.layoutAd.visibility = View.VISIBLE
                AdManager.instance.showNativeAd(
                    this,
                    mBinding.layoutAd, NativeAdCallback(),
                    ReportType.PHONE_HOME
                )
            } else {
                Log.d("TAG_NATIVE_AD","显示原生广告-3")
                mBinding.layoutAdConnected.visibility = View.VISIBLE
                mBinding.layoutAd.visibility = View.GONE
                AdManager.instance.showNativeAd(
                    this,
                    mBinding.layoutAdConnected, NativeAdFallback(),
                    ReportType.PHONE_HOME
                )
            }
        }

    }

    /**
     * Any state other than Disconnected is drawn as connected. The add-time and speed-test entries
     * are hidden when disconnected and shown otherwise.
     */
    fun updateConnectionUi(){
        val disconnected =ConnectionManager.instance.isDisconnected()
        if (disconnected) {
            mBinding.ivStatus.setImageResource(R.mipmap.main_disconnect)
            mBinding.tvStatus.text = getString(R.string.no_link)
            mBinding.tvContent.text = getString(R.string.one_tap_to_link)
            mBinding.tvActionText.text = getString(R.string.go)
            mBinding.contentRoot.setBackgroundColor(getColor(R.color.color_disconnect))
            mBinding.actionProgressBar.setProgressDrawableColor(
                BeaverApp.instance.getColor(R.color.color_611D14))
            mBinding.layoutAddTimeFree.visibility = View.GONE
            mBinding.layoutAddTimeAd.visibility = View.GONE
            mBinding.layoutSpeedtestBanner.visibility = View.GONE
        } else {
            // tvStatus is not set here in the connected case; the elapsedSeconds observer fills it
            // once idle is true.
            mBinding.ivStatus.setImageResource(R.mipmap.main_connected)
            mBinding.contentRoot.setBackgroundColor(getColor(R.color.color_connected))
            mBinding.tvContent.text = getString(R.string.tap_to_disconnect)
            mBinding.tvActionText.text = getString(R.string.disconnect)
            mBinding.actionProgressBar.setProgressDrawableColor(
                BeaverApp.instance.getColor(R.color.color_3DD178))
            // Fills the progress bar completely for the connected look.
            mBinding.actionProgressBar.setProgressPercentage(100.0, false)
            mBinding.layoutAddTimeFree.visibility = View.VISIBLE
            mBinding.layoutAddTimeAd.visibility = View.VISIBLE
            mBinding.layoutSpeedtestBanner.visibility = View.VISIBLE
        }
    }

    /**
     * Registers the LiveData observer and the event-bus channel handlers with this activity as the
     * lifecycle owner.
     */
    private fun bindChannels(){

        ConnectionManager.instance.elapsedSeconds.observe(this){
            // While the dot loop runs, idle is false, so time updates must not overwrite the
            // connecting text. The !! throws if a null value is posted.
            if (!idle)return@observe
            mBinding.tvStatus.text=TimeUtils.formatDuration(it!!)
        }

        observeEventWhenActive<ConnectEvent>("ChannelConnect"){
            // The reconnect runs only through the VPN permission step in runWhenReady.
            runWhenReady{ ConnectionManager.instance.reconnect() }
        }
        observeEvent<NodeChangedEvent>("ChannelNodeChanged"){
            // Refreshes the displayed node name from ServerList after a node change.
            mBinding.tvNodeName.text=ServerList.instance.selectedNode.displayName()
        }

        observeEvent<SpeedTestEvent>("ChannelSpeedTest"){
            speedTestHandler.startSpeedTest()
        }

        observeEvent<AddTimeEvent>("ChannelAddTime"){
            // With viaAd true, the add-time choice waits for the interstitial. With viaAd false,
            // the time is added at once: isFree gives ten minutes, otherwise half an hour.
            if (it.viaAd){
                // Passes isFree through addTimeFree so the choice between ten minutes and half an
                // hour is made in onAdEvent once the ad closes or fails.
                addTimeFree=it.isFree
                AdManager.instance.showInterstitial(this@MainActivity, ReportType.CLICK_ADD)
            }else{
                if (it.isFree){
                    addTimeController.addTenMinutes()
                }else{
                    addTimeController.addHalfHour()
                }
            }
        }

        observeEventWhenActive<ConnectToBackEvent>("ChannelConnectToBack"){
            // Shows the report dialog when a ConnectToBackEvent arrives on this channel.
            DialogManager.getInstance().showReportDialog(this@MainActivity, DialogManager.DialogTypes.TypeValues.typeOne)
        }

        observeEvent<AniPauseEvent>("ChannelAniPause"){
            // Stops both running tasks before sending -1001 through ConnectionManager.
            addTimeController.stop()
            speedTestHandler.stopSpeedTest()
            // Same code as sent in onNewIntent.
            ConnectionManager.instance.notifyStateChanged(-1001)
        }
    }


    /**
     * Unregisters from ConnectionManager and AdManager, stops the speed test and add-time
     * controllers, and cancels DialogManager's job, so nothing calls back into this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConnectionManager.instance.release(this)
        ConnectionManager.instance.removeCallback(this)
        speedTestHandler.stopSpeedTest()
        addTimeController.stop()
        AdManager.instance.removeCallback(this)

        DialogManager.getInstance().cancelJob()
    }

    /**
     * Hands the block to VpnPermissionRequester.requestAndRun, which decides whether and when it
     * runs. Because the coroutine is in lifecycleScope, it is cancelled together with the
     * activity.
     */
    private fun runWhenReady(block: () -> Unit) {
        lifecycleScope.launch {
            VpnPermissionRequester.requestAndRun(this@MainActivity, block)
        }
    }
}
