/*
 * Holds the ad configuration that Gson reads from JSON. For open, interstitial and native ads it
 * keeps unit IDs, timing and a show switch, and any field whose key is absent stays null.
 */
package ads.item

import com.google.gson.annotations.SerializedName

data class AdConfigModel(
    @SerializedName("beaopen")            // 开屏广告
    val openAIds: List<String>?,
    @SerializedName("beaint")             // 插屏广告
    val interAIds: List<String>?,
    @SerializedName("beana")              // 原生广告
    val nativeAIds: List<String>?,
    @SerializedName("beaopentiming")      // 开屏广告
    val openAdTiming: AdTiming?,
    @SerializedName("beainttiming")       // 插屏广告
    val interAdTiming: AdTiming?,
    @SerializedName("beatiming")          // 原生广告
    val nativeAdTiming: AdTiming?,
    @SerializedName("beaopenswh")         // 开屏广告开关
    val openAdShowConfig: OpenAdShowConfig?,
    @SerializedName("beaintswh")          // 插屏广告开关
    val interAdShowConfig: InterAdShowConfig?,
    @SerializedName("beanaswh")           // 原生广告开关
    val nativeAdShowConfig: NativeAdShowConfig?,
)
