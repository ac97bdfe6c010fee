/*
 * Immutable server description whose ip and displayName just return address and name.
 */
package app.model

/**
 * One server the tunnel can use. address "-1" stands for automatic choice; id matches a node
 * across list rebuilds.
 */
data class ServerNode(
    val name: String,
    val address: String,
    val port: Int,
    val password: String,
    val method: String,
    val pm: String
) {
    val ip: String
        get() = address

    val id: String
        get() = "$address:$port"

    fun displayName(): String = name
}
