/*
 * Declares Retrofit suspend calls that return raw response strings: one GET fetches stats, and two
 * POSTs send an event body to a URL the caller gives. Unless the caller overrides them, the POSTs
 * send the OS version and URL-decoded device model as headers. They also add query values from
 * DeviceInfo.getIdfv, the default locale as language_country, and the package name, while ip and
 * idfv default to empty.
 */
package app.remote

import android.os.Build
import com.draremex.coummi.stable.app.BeaverApp
import app.config.DeviceInfo
import java.net.URLDecoder
import java.util.Locale
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Both POST methods have identical signatures and defaults and differ only in name.
 */
interface TrackingApi {
    /**
     * The path is relative, so it resolves against the Retrofit base URL, and each map entry
     * becomes a query parameter.
     */
    @GET("hurwitz/strop")
    suspend fun fetchStats(@QueryMap map: HashMap<String, Any>): String?

    @POST
    suspend fun tbaEvent(
        @Url url: String,
        @Body data: String,
        @Header("teal") osVersion: String = Build.VERSION.RELEASE,
        @Header("chi") deviceModel: String = URLDecoder.decode(Build.MODEL),
        @Query("margery") distinctId: String = DeviceInfo.getIdfv(BeaverApp.instance.applicationContext),
        @Query("sneer") ip: String = "",
        @Query("open") idfv: String = "",
        @Query("mathias") systemLanguage: String = Locale.getDefault().language + "_" + Locale.getDefault().country,
        @Query("hurt") bundleId: String = BeaverApp.instance.packageName,
    ): String?

    @POST
    suspend fun tbaRetryEvent(
        @Url url: String,
        @Body data: String,
        @Header("teal") osVersion: String = Build.VERSION.RELEASE,
        @Header("chi") deviceModel: String = URLDecoder.decode(Build.MODEL),
        @Query("margery") distinctId: String = DeviceInfo.getIdfv(BeaverApp.instance.applicationContext),
        @Query("sneer") ip: String = "",
        @Query("open") idfv: String = "",
        @Query("mathias") systemLanguage: String = Locale.getDefault().language + "_" + Locale.getDefault().country,
        @Query("hurt") bundleId: String = BeaverApp.instance.packageName,
    ): String?
}
