/*
 * Gson-mapped IP lookup result in which country may be null, and toString uses its own prefix
 * instead of the class name.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class IpCountryModel(
    @SerializedName("jTMYe")
    val ip: String,

    @SerializedName("tuDZj")
    val country: String?

) {
    override fun toString(): String = "AtEMH(ip=$ip, country=$country)"
}
