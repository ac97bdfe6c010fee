package app.model

import com.google.gson.annotations.SerializedName

/**
 * Parsed connection entry; port is a plain Int with no range check here.
 */
data class FNSourceModel(
    @SerializedName("howo")
    val ipAlias: String,
    @SerializedName("forew")
    val nameAlias: String,
    @SerializedName("numwe")
    val portAlias: Int,
    @SerializedName("skdowme")
    val methodAlias: String,
    @SerializedName("yeuop")
    val pasAlias: String
)
