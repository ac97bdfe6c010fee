/*
 * Gson reads the JSON keys firtime and sectime into the String fields cool and hot.
 */
package ads.item

import com.google.gson.annotations.SerializedName

data class OpenAdShowConfig(
    @SerializedName("firtime")
    val cool: String,
    @SerializedName("sectime")
    val hot: String
)
