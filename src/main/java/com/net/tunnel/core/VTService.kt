/*
 * Runs a VPN service that builds a tunnel profile from the currently selected server, hands it to
 * a CoreService, and reports state and a per-second countdown to bound clients over AIDL.
 * onStartCommand either signals a reload or starts the tunnel, then always calls connect, which
 * enters the foreground and pushes the profile. The tunnel reports back through onStatusChanged:
 * Connected registers a broadcast receiver and starts the timer, while Stopped or Reload tears
 * them down. CallbackBroadcaster is the binder returned to non-VPN binds; it fans events out to
 * registered callbacks on the main thread and lets clients read the state and extend the time
 * limit.
 */
package com.net.tunnel.core

import app.tp.aidl.TpService
import app.tp.aidl.TpServiceCallback
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.IBinder
import android.os.RemoteCallbackList
import android.util.Log
import com.net.tunnel.core.CoreService.ConnectionState
import androidx.core.content.ContextCompat
import com.net.tunnel.core.CoreService.CommandCode
import app.config.V2rayConfigBuilder
import app.service.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.vpn.createReceiver
import app.vpn.ProfileModel
import app.vpn.RemoteServiceModel
import app.vpn.VpnActions
import app.vpn.VpnNotification
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext

class VTService : VpnService(), ServiceHost {

    // ─── State ────────────────────────────────────────────────────────────────

    private var tunnel: CoreService = DefaultCoreService()
    /**
     * Last state passed to onStatusChanged; getState returns its ordinal to clients.
     */
    private var status: ConnectionState = ConnectionState.Stopped
    /**
     * Created in onCreate and closed in onDestroy.
     */
    private var callbacks: CallbackBroadcaster? = null
    /**
     * Replaced on every connect; Stopped and Reload cancel the current one.
     */
    private var notification: VpnNotification? = null

    /**
     * The system service is looked up on first use and then reused through
     * cachedConnectivityManager.
     */
    private val connectivityManagerLazy: Lazy<ConnectivityManager> = lazy {
        getSystemService("connectivity") as ConnectivityManager
    }

    // ─── Receiver ─────────────────────────────────────────────────────────────

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Registered only while Connected. The reload action re-initializes the tunnel. Any other
     * action, which under the filter in registerStateReceiver means the close action, goes to the
     * tunnel as CMD_START.
     */
    private val stateReceiver: BroadcastReceiver =
        createReceiver { _, intent ->
            when (intent.action) {
                VpnActions.reloadAction -> tunnel.onInit()
                else -> tunnel.onStartCommand(noReconnect = false, level = CommandCode.CMD_START)
            }
        }
    /**
     * Guards both register and unregister so each happens at most once per cycle, since Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private var receiverRegistered = false

    // ─── Timer ────────────────────────────────────────────────────────────────

    private var running = false
    /**
     * Ticks once a second in scope; each tick increments elapsed and reports limit minus elapsed.
     */
    private var timerJob: Job? = null
    private var elapsed = 0
    /**
     * Seconds the countdown starts with; at one tick per second, remaining reaches 0 after 1200
     * ticks.
     */
    private val initialLimit = 1200
    /**
     * Raised by plusState from clients, and reset to initialLimit when stopTimer runs without
     * keep.
     */
    private var limit = initialLimit
    /**
     * True for a fresh start and false for a reload. startTimer passes !freshStart as keep, so a
     * reload keeps elapsed and limit and a fresh start resets them.
     */
    private var freshStart = true

    // ─── Routing / Bypass ─────────────────────────────────────────────────────

    private val apps: MutableList<String> = ArrayList()
    /**
     * Like apps, it is refilled from the current server in buildProfile and read by the tunnel
     * through ServiceHost.
     */
    private var bypassAllowed: Boolean = true

    // ─────────────────────────────────────────────────────────────────────────
    // ServiceHost implementation
    // ─────────────────────────────────────────────────────────────────────────

    override val service: Service get() = this
    override val connectivityManager: ConnectivityManager get() = cachedConnectivityManager
    /**
     * Each read returns a new Builder, so settings made on one instance are not seen through the
     * next read.
     */
    override val createBuilder: VpnService.Builder get() = Builder()
    override fun updateUnderlyingNetworks(networks: Array<Network>?) {
        setUnderlyingNetworks(networks)
    }

    override val allowedApps: List<String> get() = apps
    override val isBypassAllowed: Boolean get() = bypassAllowed
    override fun stopService() = stopSelf()

    override fun protectSocket(fd: Int): Boolean = protect(fd)

    /**
     * Single state sink, called by this service and by the tunnel through ServiceHost. Local side
     * effects run first, then clients receive every state, including Connecting.
     */
    override fun onStatusChanged(state: ConnectionState, level: Int, message: String?) {
        status = state
        when (state) {
            ConnectionState.Connected -> {
                registerStateReceiver()
                startTimer()
            }

            ConnectionState.Stopped,
            ConnectionState.Reload -> {
                notification?.cancelNotification()
                unregisterStateReceiver()
                // Reload passes keep=true, so elapsed and limit carry into the next Connected;
                // Stopped resets them to 0 and initialLimit.
                stopTimer(state == ConnectionState.Reload)
            }

            else -> Unit
        }
        callbacks?.dispatchStatus(state, level, message)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    override fun onBind(intent: Intent): IBinder? = when (intent.action) {
        // Binds with VpnService.SERVICE_INTERFACE come from the system and get the VpnService
        // binder; any other action gets the AIDL broadcaster.
        SERVICE_INTERFACE -> super.onBind(intent)
        else -> callbacks
    }

    override fun onCreate() {
        super.onCreate()
        callbacks = CallbackBroadcaster(this)
    }

    /**
     * Releases what the service holds: the receiver, the timer scope and the client callbacks.
     */
    override fun onDestroy() {
        unregisterStateReceiver()
        // Cancelling scope also ends the timer loop and any tick still running.
        scope.cancel()
        callbacks?.close()
        super.onDestroy()
    }

    override fun onRevoke() {
        // Called when the VPN permission is revoked; the tunnel gets CMD_START with the reason
        // "onRevoke".
        tunnel.onStartCommand(noReconnect = false, level = CommandCode.CMD_START, "onRevoke")
    }

    /**
     * A reload posts Reload so the timer counts are kept; any other intent, including a null one,
     * clears freshStart's reload mode and starts the tunnel. Both paths then run connect.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            VpnActions.reloadAction -> {
                freshStart = false
                onStatusChanged(ConnectionState.Reload, CommandCode.CMD_START)
            }

            else -> {
                freshStart = true
                startConnection(intent)
            }
        }
        connect()
        // If the process is killed, the system does not restart the service on its own.
        return START_NOT_STICKY
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Connection
    // ─────────────────────────────────────────────────────────────────────────

    private fun startConnection(intent: Intent?) {
        onStatusChanged(ConnectionState.Connecting, CommandCode.CMD_START)
        tunnel.start(this)
    }

    private fun connect() {
        // Foreground starts before the profile check, so a failed build still shows the
        // notification briefly until Stopped cancels it.
        notification = VpnNotification(this).also { it.startForeground() }
        val profile = buildProfile()
        if (profile == null) {
            onStatusChanged(ConnectionState.Stopped, CommandCode.CMD_START, "Profile is error")
            return
        }
        tunnel.onProfileUpdate(profile)
    }

    private fun buildProfile(): ProfileModel? {
        // No current server means no profile, and connect then reports Stopped with "Profile is
        // error".
        val remote: RemoteServiceModel = ServiceLocator.instance().currentServer() ?: return null
        Log.d("TAG_CCC", remote.toString())
        val config = V2rayConfigBuilder.buildConfig(remote)
        // apps and bypassAllowed are overwritten on each successful build, so they match the last
        // profile handed to the tunnel.
        apps.clear()
        remote.apps?.let { apps.addAll(it) }
        bypassAllowed = remote.tunOwner
        // The domainName holds the ip and port joined by a colon rather than a host name.
        val address = "${remote.ip}:${remote.port}"
        return ProfileModel(data = config, domainName = address)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Timer
    // ─────────────────────────────────────────────────────────────────────────

    private fun startTimer() {
        // Cancels any earlier loop first, so only one timerJob ticks at a time.
        stopTimer(!freshStart)
        running = true
        timerJob = scope.launch {
            while (running) {
                // The first report comes right away: a fresh start with limit 1200 reports (1,
                // 1199), and after plusState(60) the next tick reports 60 seconds more remaining.
                elapsed += 1
                callbacks?.notifyProgress(elapsed, limit - elapsed)
                delay(1000L)
            }
        }
    }

    /**
     * Cancels the loop and, unless keep is true, resets both counters; the default false resets
     * them.
     */
    private fun stopTimer(keep: Boolean = false) {
        running = true
        timerJob?.cancel()
        timerJob = null
        if (!keep) {
            elapsed = 0
            limit = initialLimit
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Receiver helpers
    // ─────────────────────────────────────────────────────────────────────────

    private fun registerStateReceiver() {
        if (!receiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(VpnActions.reloadAction)
                addAction(VpnActions.closeAction)
            }
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
            ContextCompat.registerReceiver(this, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }
    }

    private fun unregisterStateReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(stateReceiver)
            receiverRegistered = false
        }
    }

    private val cachedConnectivityManager: ConnectivityManager
        get() = connectivityManagerLazy.value

    // ─────────────────────────────────────────────────────────────────────────
    // Callback broadcaster
    // ─────────────────────────────────────────────────────────────────────────

    internal class CallbackBroadcaster(private val service: VTService) :
        TpService.TpServiceStub(), CoroutineScope, AutoCloseable {

        /**
         * RemoteCallbackList holds the clients' callbacks and drops those whose process dies.
         */
        private val callbackList = CallbackList()

        /**
         * Calls action on each callback between beginBroadcast and finishBroadcast. An exception
         * from one client is swallowed so the others still get the event, and finishBroadcast runs
         * even if the loop throws.
         */
        private fun broadcastCallbacks(action: (TpServiceCallback) -> Unit) {
            val count = callbackList.beginBroadcast()
            try {
                repeat(count) { index ->
                    try {
                        action(callbackList.getBroadcastItem(index))
                    } catch (_: Exception) {
                    }
                }
            } finally {
                callbackList.finishBroadcast()
            }
        }

        /**
         * Runs on Main.immediate. When remaining is 0 or less, it asks the tunnel to stop with
         * CMD_STOP and still reports the tick. With limit 1200, that happens on the tick where
         * elapsed reaches 1200.
         */
        fun notifyProgress(elapsed: Int, remaining: Int) = launch {
            if (remaining <= 0) {
                service.tunnel.onStartCommand(noReconnect = false, level = CommandCode.CMD_STOP)
            }
            broadcastCallbacks { it.onProgress(elapsed, remaining) }
        }

        fun dispatchStatus(state: ConnectionState, level: Int, message: String?) = launch {
            // Clients receive the enum ordinal, so reordering ConnectionState changes the numbers
            // they see.
            broadcastCallbacks { it.onEvent(state.ordinal, level, message) }
        }

        // One job for the broadcaster's life, so close() cancels what it launched.
        override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()

        override fun getState(): Int = service.status.ordinal

        /**
         * Since remaining is limit minus elapsed, the next tick reflects the change, and a
         * negative value shortens the time.
         */
        override fun plusState(seconds: Int) {
            service.limit += seconds
        }

        override fun registerCallback(callback: TpServiceCallback?) {
            callbackList.register(callback)
        }

        override fun unregisterCallback(callback: TpServiceCallback?) {
            callbackList.unregister(callback)
        }

        /**
         * kill unregisters every callback and refuses new registrations; cancel stops coroutines
         * still queued on the broadcaster's job.
         */
        override fun close() {
            callbackList.kill()
            cancel()
        }

        private class CallbackList : RemoteCallbackList<TpServiceCallback>() {
            override fun onCallbackDied(callback: TpServiceCallback?, cookie: Any?) =
                super.onCallbackDied(callback, cookie)
        }
    }
}
