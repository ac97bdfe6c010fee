/*
 * Groups a remote service's address, credentials, tun ownership flag and optional app list.
 */
package app.vpn

data class RemoteServiceModel(
    val ip: String,
    val port: Int,
    val password: String,
    val method: String,
    val tunOwner: Boolean,
    val apps: MutableList<String>?,
)
