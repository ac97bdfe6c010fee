package app.model

import com.google.gson.annotations.SerializedName

data class DialogConfigModel(
    /**
     * 是否开启对话框功能。
     */
    @SerializedName("bea_all")
    val isEnableAlias: Boolean,

    @SerializedName("bea_yi01")
    val speedCheckAlias: SpeedCheckModel,

    @SerializedName("bea_er02")
    val connectAlias: ConnectModel,

    @SerializedName("bea_sa03")
    val addTimeAlias: AddTimeModel,

    /**
     * 延迟时间（秒）。
     */
    @SerializedName("wind_wis")
    val delayTimeAlias: Int
) {
    /**
     * Seconds become milliseconds in Long arithmetic: 3 gives 3000; 0 falls back to 200.
     */
    val delayMillis: Long
        get() = ((delayTimeAlias * 1000L).takeIf { it != 0L } ?: 200)

}
