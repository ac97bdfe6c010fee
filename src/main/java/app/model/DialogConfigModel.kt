/*
 * Gson-mapped dialog settings: an enable switch, three nested sub-configs and a delay given in
 * seconds.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DialogConfigModel(
    /**
     * 是否开启对话框功能。
     */
    @SerializedName("bea_all")
    val enable: Boolean,

    @SerializedName("bea_yi01")
    val speedCheck: SpeedCheckModel,

    @SerializedName("bea_er02")
    val connect: ConnectModel,

    @SerializedName("bea_sa03")
    val addTime: AddTimeModel,

    /**
     * 延迟时间（秒）。
     */
    @SerializedName("wind_wis")
    val delayTime: Int
) {
    /**
     * Converts seconds to milliseconds and falls back to 200 when delayTime is 0, so 3 gives 3000.
     */
    val delayMillis: Long
        get() = ((delayTime * 1000L).takeIf { it != 0L } ?: 200)

}
