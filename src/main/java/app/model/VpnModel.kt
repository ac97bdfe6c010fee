package app.model

/**
 * Channel rule for users already on a VPN; active turns the rule on.
 */
data class VpnModel(val active: Boolean) {
    fun isActive(): Boolean = active
}
