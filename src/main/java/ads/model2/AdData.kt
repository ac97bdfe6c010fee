/*
 * Holds an ad's render URI and metadata string, with a readable toString.
 */
package ads.model2

import android.net.Uri

data class AdData(
    val renderUri: Uri,

    val metadata: String
) {
    override fun toString(): String {
        return "AdData: renderUri=$renderUri, metadata='$metadata'"
    }
}
