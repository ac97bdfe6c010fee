/*
 * Keeps the server settings in memory and controls the tunnel service. configure sets the server,
 * startTunnel starts the service, and start or stop send broadcasts that the running service
 * reacts to.
 */
package app.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.vpn.RemoteServiceModel
import app.vpn.VpnActions
import com.net.tunnel.core.VTService

/**
 * Keeps the server the tunnel connects to and drives VTService: a fresh start, a reload while
 * connected, or a close.
 */
class VpnController(private val context: Context) {

    private var server: RemoteServiceModel? = null

    /** packages null routes every app through the tunnel; a list routes only those apps. */
    fun configure(ip: String, port: Int, password: String, method: String, packages: List<String>?) {
        // The package list is copied into a new mutable list, so later changes by the caller do
        // not reach the stored server.
        server = RemoteServiceModel(ip, port, password, method, true, packages?.toMutableList())
    }

    /** Reloads a running tunnel: VTService's receiver, registered while Connected, takes this. */
    fun start() {
        // setPackage limits the broadcast to this app.
        context.sendBroadcast(Intent(VpnActions.reloadAction).setPackage(context.packageName))
    }

    fun stop() {
        // Sent like the reload, so the close reaches only this app's own receiver.
        context.sendBroadcast(Intent(VpnActions.closeAction).setPackage(context.packageName))
    }

    /** Starts VTService, which connects to the configured server. */
    fun startTunnel() {
        // Started as a foreground service, with the connect action telling the service what to do.
        ContextCompat.startForegroundService(context, Intent(context, VTService::class.java).setAction(VpnActions.connectAction))
    }

    /**
     * Only returns the stored server, the same as currentServer; it does not start anything.
     */
    fun startService(): RemoteServiceModel? = server

    fun currentServer(): RemoteServiceModel? = server
}
