/*
 * Tracks the tunnel connection state for the UI and forwards commands to a bound core service.
 * start binds a ServiceConnector with this object as its callback. Progress and state reports then
 * flow back, with progress posted to LiveData and service states mapped to the local
 * ConnectionState and fanned out to listeners. connect marks Connecting, and after a delay a
 * background coroutine picks a node, saves it, and configures the service with that node and
 * AppRoutingManager's package list before starting it. Listeners are keyed by class name, and only
 * updateState changes state.
 */
package app.dialog

import android.content.Context
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import app.model.ServerNode
import app.service.ServiceLocator
import com.net.tunnel.core.CoreService
import com.net.tunnel.core.ServiceConnector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectionManager : ServiceConnector.Callback {

    enum class ConnectionState {
        Connecting,
        Connected,
        Disconnecting,
        Disconnected
    }

    interface StateListener {
        fun onStateChanged(state: ConnectionState, success: Boolean, code: Int)
    }

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var state: ConnectionState = ConnectionState.Disconnected
    /**
     * Keyed by listener class name, so at most one listener per class is held.
     */
    private var callbacks = HashMap<String, StateListener>()

    private val tunnel = ServiceConnector()
    /**
     * postValue lets progress be reported from any thread.
     */
    var elapsedSeconds: MutableLiveData<Int> = MutableLiveData(0)
    var remainingSeconds: MutableLiveData<Int> = MutableLiveData(0)

    fun start(context: Context) {
        tunnel.bind(context, this)
    }

    fun release(context: Context) {
        tunnel.unbind(context)
    }

    override fun onProgress(elapsed: Int, remaining: Int) {
        elapsedSeconds.postValue(elapsed)
        remainingSeconds.postValue(remaining)
    }

    override fun onDisconnected() {

    }

    override fun onStopped() {

    }

    fun addTime(seconds: Int) {
        tunnel.sendCommand(seconds)
    }

    fun notifyStateChanged(code: Int) {
        tunnel.notifyStateChanged(code)
    }

    /**
     * Only Connected and Stopped move the local state. A report with success false still moves it,
     * passing the code on, and the analytics event is then skipped.
     */
    override fun onStateChanged(state: CoreService.ConnectionState, code: Int, success: Boolean, str: String?) {
        when (state) {
            CoreService.ConnectionState.Connected -> {
                if (success) {
                    Analytics.logEvent("r1e_q5n")
                }
                updateState(ConnectionState.Connected, success, code)
            }

            CoreService.ConnectionState.Stopped -> {
                if (success) {
                    Analytics.logEvent("w3d_x5n")
                }
                updateState(ConnectionState.Disconnected, success, code)
            }

            else -> {}
        }
    }

    private fun selectServer(): ServerNode {
        val profile = ServerList.getInstance().selectedNode
        // "-1" means no fixed node: pick a random preferred one
        return if (profile.ip == "-1") {
            val nodes = ServerList.getInstance().preferredNodes
            // An index drawn from 0 until size picks one preferred node at random.
            return nodes[(0 until nodes.size).random()]
        } else {
            profile
        }
    }

    /**
     * Disconnecting counts as active, so getProfileName still returns an address while stopping.
     */
    fun isActive(): Boolean = state == ConnectionState.Connected || state == ConnectionState.Disconnecting

    fun isConnected(): Boolean = state == ConnectionState.Connected

    fun isDisconnected(): Boolean = state == ConnectionState.Disconnected

    val isTransitioning: Boolean
        get() = state == ConnectionState.Connecting || state == ConnectionState.Disconnecting

    fun addCallback(callback: StateListener) {
        // Registers only when no listener of the same class is present. A second instance of that
        // class is ignored.
        callbacks[callback.javaClass.name] ?: run {
            callbacks[callback.javaClass.name] = callback
        }
    }

    fun removeCallback(callback: StateListener) {
        // Removal goes by class name, so it drops whichever instance of that class was registered.
        callbacks[callback.javaClass.name]?.run {
            callbacks.remove(callback.javaClass.name)
        }
    }

    fun reconnect() {
        // From Connected the service is configured and the running tunnel reloaded; from any other
        // state connect() runs with false and the tunnel is started after configure.
        connect(isConnected())
    }

    fun connect(wasConnected: Boolean) {
        // Repeat calls while Connecting are ignored, but Connected and other states proceed.
        if (state == ConnectionState.Connecting) return

        updateState(ConnectionState.Connecting)
        scope.launch {
            // Listeners already see Connecting during this wait, before a node is chosen.
            delay(2000L)
            val profile = selectServer()
            ServerList.getInstance().saveNode(profile)
            ServiceLocator.let {
                // packages is null in Global mode and the selected list in Apps mode.
                it.service().configure(
                    profile.ip, profile.port, profile.password,
                    profile.method, packages = AppRoutingManager.instance.getActivePackages()
                )
                if (wasConnected) it.service().start()
                else it.service().startTunnel()
            }

        }
    }

    fun stopTunnel() {
        ServiceLocator.service().stop()
    }

    fun disconnect() {
        // This only changes local state and notifies listeners. stopTunnel is the method that
        // calls the service.
        if (state == ConnectionState.Disconnecting) return
        updateState(ConnectionState.Disconnecting)

    }

    private fun updateState(
        newState: ConnectionState,
        success: Boolean = true,
        code: Int = 0,
    ) {
        state = newState
        // Listeners run synchronously, in map iteration order, on whichever thread called
        // updateState.
        for (cb in callbacks) cb.value.onStateChanged(newState, success, code)
    }


    fun getProfileName(): String {
        if (isActive()) {
            return ServiceLocator.let {
                // Gives the ip of what startService returns, or an empty string when that is null.
                it.service().startService()?.ip ?: ""
            }
        }
        return ""
    }

    fun connect() {
        // Always takes the startTunnel branch after configure.
        connect(false)
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConnectionManager() }

        /**
         * Gives Java callers requireInstance(), since getInstance() would clash with the getter
         * generated for the instance property.
         */
        @JvmName("requireInstance")
        fun getInstance(): ConnectionManager = instance
    }

}
