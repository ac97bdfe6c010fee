/*
 * Wraps an ad selection identifier string; toString returns the bare identifier.
 */
package ads.model2

data class AdSelectionId(val identifier: String) {
    override fun toString(): String {
        return identifier
    }
}
