/*
 * Retrofit calls fetch a configuration string from one path, by POST or GET.
 */
package app.remote

import com.draremex.coummi.stable.app.BeaverApp
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface ConfigApi {
    /**
     * The header defaults to this app's package name.
     */
    @POST("/TMzhO/TrId/fUCRH/lbeN/eCs/")
    suspend fun configPost(@Header("JAP") pkg: String? = BeaverApp.instance.packageName): String?

    @GET("/TMzhO/TrId/fUCRH/lbeN/eCs/")
    suspend fun config(@Header("JAP") pkg: String? = BeaverApp.instance.packageName): String?
}
