/*
 * Maps ten short JSON keys, such as con and speedback, onto longer String field names through
 * Gson's SerializedName, so the JSON keeps the short names while Kotlin code reads the long ones.
 */
package ads.item

import com.google.gson.annotations.SerializedName

/**
 * Each field keeps the raw string value as read, and nothing here parses it into a number or flag.
 */
data class InterAdShowConfig(
    @SerializedName("con")
    val vpnConnectEnd: String,
    @SerializedName("conback")
    val vpnConnectResultBack: String,
    @SerializedName("discon")
    val vpnDisconnectEnd: String,
    @SerializedName("clickspeed")
    val clickSpeed: String,
    @SerializedName("speedend")
    val speedAniEnd: String,
    @SerializedName("speedback")
    val speedResultClickBack: String,
    @SerializedName("clickadd")
    val clickAddTime: String,
    @SerializedName("addend")
    val addTimeAniEnd: String,
    @SerializedName("addback")
    val addTimeResultClickBack: String,
    @SerializedName("serviceback")
    val serviceClickBack: String
)
