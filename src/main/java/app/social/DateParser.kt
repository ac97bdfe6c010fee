package app.social

import android.os.Build
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Helper class to parse iso 8601 dates
 */
class DateParser {
    companion object {
        /**
         * Parse a iso 8601 date, returns null below Android O.
         */
        fun parseIsoDate(isoDate: String): ZonedDateTime? {
            // java.time exists only from API 26 (O), so older devices always get null here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                // A mismatching string throws DateTimeParseException rather than returning null.
                return ZonedDateTime.parse(isoDate, formatter)
            }
            return null
        }
    }
}
