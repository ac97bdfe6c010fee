/*
 * Result of a channel check whose hit flags stay writable after construction, both defaulting to
 * false.
 */
package app.model

data class ChannelResultModel(
    val isComplete: Boolean,
    val isChannelUser: Boolean,
    val isLocal: Boolean,
    val channelName: String,
    var hit: RuleHit) {

    data class RuleHit(var cloak: Boolean = false,
                       var vpnConnected: Boolean = false)
}
