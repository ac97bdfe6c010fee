package ads.log

/**
 * Logging is disabled; calls do nothing.
 */
object DebugLog {

    /**
     * Both arguments are ignored; nothing is written anywhere.
     */
    fun log(tag: String, value: String) {
    }
}
