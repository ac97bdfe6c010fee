/*
 * Gson-mapped pair of an identifier string and a token string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FbModel(
    @SerializedName("bes29_sa")
    val id: String,
    @SerializedName("behs_pwa2")
    val token: String
)
