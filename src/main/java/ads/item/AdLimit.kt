package ads.item

/**
 * Per-slot caps: shows allowed and clicks allowed within one 72 h record period.
 */
data class AdLimit(val showLimit: Int, val clickLimit: Int)
