/*
 * Gson-mapped server entry holding a host address, a display name, a port, a method and a password
 * string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FNSourceModel(
    @SerializedName("howo")
    val ip: String,
    @SerializedName("forew")
    val name: String,
    @SerializedName("numwe")
    val port: Int,
    @SerializedName("skdowme")
    val method: String,
    @SerializedName("yeuop")
    val pas: String
)
