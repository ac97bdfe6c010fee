/*
 * Holds a soft reference to the hosting service and uses it to prepare the Go bridge and V2Ray
 * environment. It also starts that service with a reload action. Subclasses override the empty
 * hooks, and start or initContext must run before startService.
 */
package com.net.tunnel.core

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.IntDef
import app.config.DeviceInfo
import app.vpn.ProfileModel
import app.vpn.VpnActions
import go.Seq
import java.lang.ref.SoftReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import libv2ray.Libv2ray

abstract class CoreService {
    var contextRef: SoftReference<ServiceHost>? = null
        private set
    open fun onInit() {

    }

    open fun start(svr: VTService) {
        initContext(SoftReference(svr))
    }

    fun startService() {
        // Requires start or initContext first; a null or cleared reference makes this cast throw.
        val context = contextRef?.get() as Context
        val intent = Intent(context, VTService::class.java)
        intent.action = VpnActions.reloadAction
        // From Android O on, a service started while the app is in the background must be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    open fun onDetach() {}


    fun initContext(svr: SoftReference<ServiceHost>?) {
        this.contextRef=svr
        // Hands the application context to the Go bridge before the native environment is set up;
        // an empty reference passes null to both calls.
        Seq.setContext(contextRef?.get()?.service?.applicationContext)
        Libv2ray.initV2Env(DeviceInfo.instance.assetsDirectory(contextRef?.get()?.service))
    }

    open fun onProfileUpdate(profile: ProfileModel) {}
    open fun onStartCommand(noReconnect: Boolean, level: Int, message: String? = null) {}

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        CommandCode.CMD_START,
        CommandCode.CMD_STOP,
        CommandCode.CMD_RELOAD,
        CommandCode.CMD_STATUS
    )
    annotation class CommandCode() {
        companion object {
            const val CMD_START = 1001
            const val CMD_STOP = 1002
            const val CMD_RELOAD = 1003
            const val CMD_STATUS = 1004
        }
    }

    /**
     * Ordinals cross the binder as Ints and are decoded with entries[ordinal], so reordering
     * entries changes what each number means; only Connecting and Connected set canStop.
     */
    enum class ConnectionState(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),

        Stopping,
        Stopped,
        Reload
    }


}
