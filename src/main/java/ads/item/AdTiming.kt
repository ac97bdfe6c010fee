/*
 * Holds the show and click longs read by Gson, both nullable because Gson leaves absent JSON keys
 * null.
 */
package ads.item

import com.google.gson.annotations.SerializedName

data class AdTiming(
    @SerializedName("show")
    val show: Long?,
    @SerializedName("click")
    val click: Long?
)
