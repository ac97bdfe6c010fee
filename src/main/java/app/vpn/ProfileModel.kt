/*
 * Pairs a profile's data string with its domain name.
 */
package app.vpn

data class ProfileModel(
    val data: String,
    val domainName: String,
)
