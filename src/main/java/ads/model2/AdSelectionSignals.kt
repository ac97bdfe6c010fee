/*
 * Wraps a signals string; toString prefixes it with the class name.
 */
package ads.model2

data class AdSelectionSignals(val signals: String) {
    override fun toString(): String {
        return "AdSelectionSignals: $signals"
    }
}
