/*
 * Wall-clock helpers for elapsed time, an hours-minutes-seconds format, closeness checks against a
 * threshold, and millisecond constants.
 */
package ads.util

import kotlin.math.abs

object TimeUtils {
    fun elapsedSince(timeMillis: Long): Long = System.currentTimeMillis() - timeMillis

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1, then 125 / 60 = 2, then 5,
     * printed as "01 : 02 : 05".
     */
    fun formatDuration(seconds: Int): String = "%02d : %02d : %02d".format(
        seconds / 3600,
        seconds % 3600 / 60, seconds % 60)

    fun isRecent(timeMillis: Long, thresholdMillis: Long): Boolean {
        return isWithin(System.currentTimeMillis(), timeMillis, thresholdMillis)
    }

    fun isWithin(firstMillis: Long, secondMillis: Long, thresholdMillis: Long): Boolean {
        // The absolute gap is compared, so order does not matter, and a gap equal to the threshold
        // counts as within.
        return abs(firstMillis - secondMillis) <= thresholdMillis
    }

    const val MILLIS_PER_SECOND = 1_000L;
    const val MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60L;
    const val MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60L
    const val MILLIS_PER_DAY = MILLIS_PER_HOUR * 24L
    const val MILLIS_PER_30_DAYS = MILLIS_PER_DAY * 30L;
}
