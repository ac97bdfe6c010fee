/*
 * Lists what the tunnel core needs from its hosting service. DefaultCoreService reads the builder,
 * app list and bypass flag when building an interface. It reports every state change through
 * onStatusChanged, whose message defaults to null.
 */
package com.net.tunnel.core

import android.app.Service
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService

/**
 * What the tunnel core needs from the service hosting it: the VPN builder, the per-app list,
 * socket protection and a sink for state changes.
 */
interface ServiceHost {
    val service: Service
    val connectivityManager: ConnectivityManager
    val createBuilder: VpnService.Builder
    fun updateUnderlyingNetworks(networks: Array<Network>?)
    val allowedApps: List<String>
    val isBypassAllowed: Boolean
    fun stopService()
    fun protectSocket(fd: Int): Boolean
    fun onStatusChanged(state: CoreService.ConnectionState, level: Int, message: String? = null)
}
