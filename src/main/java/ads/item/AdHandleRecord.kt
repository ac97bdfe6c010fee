/*
 * Counts ad shows and clicks for splash, interstitial and native ads, plus running totals, stored
 * by Gson under short keys. Each per-format record call raises its own counter and then the
 * matching total, so totals match the sum of the format counters while only these methods change
 * them. reset clears every counter and sets createTime to now, so createTime marks when counting
 * last restarted.
 */
package ads.item

import com.google.gson.annotations.SerializedName

data class AdHandleRecord(
    @SerializedName("crt")
    var createTime: Long = System.currentTimeMillis(),    // 创建时间
    @SerializedName("tos")
    var totalShow: Int = 0,                               // 总展示
    @SerializedName("toc")
    var totalClick: Int = 0,                              // 总点击
    @SerializedName("sps")
    var splashShow: Int = 0,                              // 开屏展示
    @SerializedName("spc")
    var splashClick: Int = 0,                             // 开屏点击
    @SerializedName("nis")
    var interShow: Int = 0,                               // 插屏展示
    @SerializedName("nic")
    var interClick: Int = 0,                              // 插屏点击
    @SerializedName("nsw")
    var nativeShow: Int = 0,                              // 原生展示
    @SerializedName("nck")
    var nativeClick: Int = 0                              // 原生点击
) {
    /**
     * true counts a show and false a click; for example, recordSplash(false) raises splashClick
     * and totalClick by one each.
     */
    fun recordSplash(show: Boolean) {
        when (show) {
            true -> splashShow++
            false -> splashClick++
        }
        recordTotal(show)
    }

    /**
     * Only totals move here, so calling it directly changes totalShow or totalClick without
     * raising any per-format counter.
     */
    fun recordTotal(show: Boolean) {
        when (show) {
            true -> totalShow++
            false -> totalClick++
        }
    }

    fun recordInter(show: Boolean) {
        when (show) {
            true -> interShow++
            false -> interClick++
        }
        recordTotal(show)
    }

    fun recordNative(show: Boolean) {
        when (show) {
            true -> nativeShow++
            false -> nativeClick++
        }
        recordTotal(show)
    }

    /**
     * All nine properties are rewritten, so the record reads as freshly constructed apart from the
     * new createTime.
     */
    fun reset() {
        createTime = System.currentTimeMillis()
        totalShow = 0
        totalClick = 0
        splashShow = 0
        splashClick = 0
        interShow = 0
        interClick = 0
        nativeShow = 0
        nativeClick = 0
    }
}
