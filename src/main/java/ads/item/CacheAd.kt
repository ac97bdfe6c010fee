package ads.item

import ads.provider.AdProvider

/**
 * A cached ad. Data class equality and hashing compare all five fields, including the ad instance.
 */
data class CacheAd(
    val type: Int,//广告类型
    val time: Long,//广告创建时间
    val aId: String,//广告id
    val ad: AdProvider,//广告源
    val loadIp: String
)
