/*
 * Gson-mapped configuration whose two fields are both nullable, so absent JSON keys leave them
 * null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChannelConfigModel(
    @SerializedName("kow_beea")
    val vpn: VpnModel?,

    @SerializedName("aeb_ow")
    val installReferrerUrl: List<InstallReferrerUrl>?
)
