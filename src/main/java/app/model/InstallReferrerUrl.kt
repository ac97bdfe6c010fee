/*
 * Gson-mapped rule holding mutable include and exclude string lists plus a single replyInstall
 * string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class InstallReferrerUrl(
    @SerializedName("bba_ows")
    val include: MutableList<String>,
    @SerializedName("ase_u")
    val exclude: MutableList<String>,
    @SerializedName("adde_po")
    val replyInstall: String
)
