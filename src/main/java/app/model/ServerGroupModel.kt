/*
 * Server group parsed by Gson from the config response. The fields are matched by the serialized
 * names, and port and method apply to every country entry, each of which has its own ip.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * A server group from the config API: shared port and method, one entry per country.
 */
data class ServerGroupModel(
    @SerializedName("port")
    val port: Int,
    @SerializedName("method")
    val method: String,
    @SerializedName("countries")
    val countries: List<Country>?
) {
    /**
     * country may be null; ip is declared non-null, but Gson does not enforce that when the key is
     * absent.
     */
    data class Country(
        @SerializedName("country")
        val country: String?,
        @SerializedName("ip")
        val ip: String
    )
}
