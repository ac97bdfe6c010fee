/*
 * Pairs an ad unit ID and its format with a mutable count of loads.
 */
package ads.item

import ads.model.AdConfig

data class AdIds(
    val id: String,
    val type: AdConfig.AdType,
    var loadCount: Int = 0
) {
    /**
     * 加载次数增加
     */
    fun incrementLoadCount() {
        loadCount++
    }
}
