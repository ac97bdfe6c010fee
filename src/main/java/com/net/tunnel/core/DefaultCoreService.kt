/*
 * Runs the v2ray engine behind a VPN interface on behalf of the hosting service, which it reaches
 * through contextRef. A profile update reports Connecting, tears down any running tunnel, and
 * builds a new interface. It then hands the profile's config and domain to the engine, starts its
 * loop, and reports Connected, or Stopped with the error message on an exception. A stop command
 * reports Stopping and Stopped around the teardown and then asks the host to stop. The engine
 * calls protect to keep its own sockets out of the tunnel.
 */
package com.net.tunnel.core

import android.content.pm.PackageManager
import android.os.ParcelFileDescriptor
import android.util.Log
import app.vpn.ProfileModel
import com.net.tunnel.core.CoreService.CommandCode
import java.net.InetAddress
import libv2ray.Libv2ray
import libv2ray.V2RayVPNServiceSupportsSet

/**
 * The core VTService runs: builds the VPN interface from the host's settings, runs the v2ray
 * engine on the profile's config and reports each state back to the host.
 */
class DefaultCoreService : CoreService(), V2RayVPNServiceSupportsSet {

    /**
     * One engine instance lives for the service's lifetime, and every reload reconfigures and
     * restarts this same point.
     */
    private val point = Libv2ray.newV2RayPoint(this, false)
    private var tun: ParcelFileDescriptor? = null

    /**
     * The reload broadcast lands here; startService sends the reload action back to the service,
     * which rebuilds the profile.
     */
    override fun onInit() {
        startService()
    }

    override fun onProfileUpdate(profile: ProfileModel) {
        val host = contextRef?.get() ?: return
        host.onStatusChanged(ConnectionState.Connecting, CommandCode.CMD_START)
        try {
            // A reload arrives while the engine still runs; the old interface goes first.
            stopTunnel()
            tun = buildInterface(host, profile)
            point.configureFileContent = profile.data
            point.domainName = profile.domainName
            point.runLoop(false)
        } catch (e: Exception) {
            stopTunnel()
            host.onStatusChanged(ConnectionState.Stopped, CommandCode.CMD_START, e.message)
            return
        }
        host.onStatusChanged(ConnectionState.Connected, CommandCode.CMD_START)
    }

    override fun onStartCommand(noReconnect: Boolean, level: Int, message: String?) {
        // Returns silently when the host is gone, so no state is reported and nothing is stopped.
        val host = contextRef?.get() ?: return
        host.onStatusChanged(ConnectionState.Stopping, level, message)
        stopTunnel()
        host.onStatusChanged(ConnectionState.Stopped, level, message)
        host.stopService()
    }

    /**
     * Every app goes through the tunnel unless the host names apps; then only those do. The
     * returned descriptor is null where the system gives no interface.
     */
    private fun buildInterface(host: ServiceHost, profile: ProfileModel): ParcelFileDescriptor? {
        val builder = host.createBuilder
            .setSession(profile.domainName)
            .setMtu(1500)
            .addAddress(InetAddress.getByName("26.26.26.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName("1.1.1.1"))
        for (app in host.allowedApps) {
            // An app uninstalled since it was picked is skipped.
            try {
                builder.addAllowedApplication(app)
            } catch (_: PackageManager.NameNotFoundException) {
            }
        }
        if (host.isBypassAllowed) builder.allowBypass()
        // Passing only the active network, or null when there is none, ties the interface's
        // underlying network to the current default connection.
        host.updateUnderlyingNetworks(host.connectivityManager.activeNetwork?.let { arrayOf(it) })
        return builder.establish()
    }

    private fun stopTunnel() {
        point.stopLoop()
        tun?.close()
        tun = null
    }

    /**
     * Returns false when the host is gone. The descriptor is narrowed from Long to Int for the
     * host.
     */
    override fun protect(fd: Long): Boolean = contextRef?.get()?.protectSocket(fd.toInt()) ?: false

    override fun onEmitStatus(code: Long, message: String?): Long {
        Log.d("DefaultCoreService", "engine: $message")
        return 0
    }
}
