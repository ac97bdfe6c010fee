/*
 * Binds to VTService, turns the binder into a TpService, registers a callback stub with it and
 * forwards that stub's events to a Callback on the main scope. The bound and registered flags keep
 * binding and registration from repeating. Unbind undoes both before clearing binder, service and
 * callback. With retryOnDeath it also links to the binder's death and reports it through
 * onStopped.
 */
package com.net.tunnel.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.tp.aidl.TpService
import app.tp.aidl.TpServiceCallback
import java.util.NoSuchElementException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ServiceConnector(
    private val retryOnDeath: Boolean = false,
) : ServiceConnection, IBinder.DeathRecipient {

    var service: TpService? = null
    var bound = false
    var registered = false
    private var callback: Callback? = null
    var binder: IBinder? = null
    private val scope = MainScope()
    /**
     * May run off the main thread, so each event is relaunched on the main scope; the state Int is
     * an ordinal, and an out-of-range value throws.
     */
    private val callbackStub = object : TpServiceCallback.TpServiceCallbackStub() {
        override fun onEvent(state: Int, profile: Int, message: String?) {
            callback?.let {
                scope.launch {
                    it.onStateChanged(
                        CoreService.ConnectionState.entries[state], profile, true, message
                    )
                }
            }
        }

        override fun onProgress(elapsed: Int, remaining: Int) {
            callback?.let { scope.launch { it.onProgress(elapsed, remaining) } }
        }
    }

    /**
     * Called only after linkToDeath succeeded, which happens only with retryOnDeath.
     */
    override fun binderDied() {
        service = null
        registered = false
        callback?.let { cb -> GlobalScope.launch(Dispatchers.Main.immediate) { cb.onStopped() } }

    }

    fun sendCommand(code: Int) {
        val service = this.service ?: return
        service.plusState(code)
    }

    fun bind(context: Context, callback: Callback) {
        if (bound) return
        bound = true
        // A callback left over from an earlier bind that unbind did not clear throws
        // IllegalStateException here.
        check(this.callback == null)
        this.callback = callback
        val intent = Intent(context, VTService::class.java)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun unbind(context: Context) {
        // Unregisters while service is still set, since the fields are cleared only afterwards.
        unregisterCallback()
        if (bound) try {
            context.unbindService(this)
        } catch (_: IllegalArgumentException) {
        }
        bound = false
        if (retryOnDeath) try {
            binder?.unlinkToDeath(this, 0)
        } catch (_: NoSuchElementException) {
        }
        binder = null
        service = null
        callback = null
    }

    fun notifyStateChanged(cmd: Int = CoreService.CommandCode.CMD_START) {
        // With no service the state reads as Stopped; client is false here, while events from the
        // service pass true.
        val s = (service?.state ?: CoreService.ConnectionState.Stopped.ordinal).let {
            CoreService.ConnectionState.entries[it]
        }
        scope.launch { callback?.onStateChanged(s, cmd, false, null) }
    }

    fun unregisterCallback() {
        service?.let {
            if (registered) try {
                it.unregisterCallback(callbackStub)
            } catch (_: RemoteException) {
            }
        }
        registered = false
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        this.binder = binder
        // A null binder makes the !! throw; a RemoteException while linking or registering leaves
        // registered false, but the callback is still notified.
        val service = TpService.TpServiceStub.asInterface(binder)!!.also { this.service = it }
        try {
            if (retryOnDeath) binder?.linkToDeath(this, 0)
            check(!registered)
            service.registerCallback(callbackStub)
            registered = true
        } catch (_: RemoteException) {
        }
        callback?.onServiceBound(service)
        notifyStateChanged()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Unregisters before service is nulled so the call can still reach it; a RemoteException
        // is swallowed.
        unregisterCallback()
        callback?.onDisconnected()
        service = null
        binder = null
    }

    interface Callback {

        fun onStateChanged(state: CoreService.ConnectionState, cmd: Int, client: Boolean, msg: String?)
        fun onProgress(elapsed: Int, remaining: Int)
        fun onServiceBound(service: TpService) {}
        fun onDisconnected() {}
        fun onStopped() {}
    }
}
