package ads.item

import jh.c_2

/**
 * Every field is nullable, so callers must handle a missing id list, timing or switch config.
 */
data class AdConfigModel(
    @c_2("beaopen")            // 开屏广告
    val openAIds: List<String>?,
    @c_2("beaint")             // 插屏广告
    val interAIds: List<String>?,
    @c_2("beana")              // 原生广告
    val nativeAIds: List<String>?,
    @c_2("beaopentiming")      // 开屏广告
    val openAdTiming: AdTiming?,
    @c_2("beainttiming")       // 插屏广告
    val interAdTiming: AdTiming?,
    @c_2("beatiming")          // 原生广告
    val nativeAdTiming: AdTiming?,
    @c_2("beaopenswh")         // 开屏广告开关
    val openAdShowConfig: OpenAdShowConfig?,
    @c_2("beaintswh")          // 插屏广告开关
    val interAdShowConfig: InterAdShowConfig?,
    @c_2("beanaswh")           // 原生广告开关
    val nativeAdShowConfig: NativeAdShowConfig?,
)
