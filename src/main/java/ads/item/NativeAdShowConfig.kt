/*
 * Gson fills four String fields from the JSON keys phome, pcon, pspeed and padd, and the values
 * stay unparsed strings.
 */
package ads.item

import com.google.gson.annotations.SerializedName

data class NativeAdShowConfig(
    @SerializedName("phome")
    val home: String,
    @SerializedName("pcon")
    val vpnConnectedResult: String,
    @SerializedName("pspeed")
    val speedResult: String,
    @SerializedName("padd")
    val addTimeResult: String
)
