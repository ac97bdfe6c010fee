/*
 * Runs the remote config start-up path against a served endpoint. The fetched entries must reach
 * UserDataStore, a failed fetch must report false and keep stored values, and fetchItems must then
 * return a non-empty list.
 */
package app.config2

import android.os.Looper
import app.cache.UserDataStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun startupFetchReachesStoreAndFailureKeepsDefaults() {
        // Reads the served entries directly, so the assertions compare against the same values the
        // fetch receives.
        val served = JSONObject(URL("https://remoteconfig.example/v1/fetch").readText()).getJSONObject("entries")
        // The app's own start fetches the config; its values land in the store. The stand-in fetches
        // in turn, so once a later fetch is done, so is the start's (and its callback, on the main looper).
        val later = FirebaseRemoteConfig.getInstance().fetchAndActivate()
        StandIn.waitFor { later.isComplete }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(served.getString("bea_gds2"), UserDataStore.getFbCf())
        assertEquals(served.getString("bee_se2"), UserDataStore.getChannelCf())
        assertEquals(served.getString("beaverdhb"), UserDataStore.getAdCf())
        assertEquals(served.getString("bea_ver72"), UserDataStore.getDialogShowCf())

        // The next 2 requests to that host fail, so the result delivered after setCallback is
        // false.
        StandIn.failNext("remoteconfig.example", 2)
        // Written after failNext, so the failed fetch must leave this value in place.
        UserDataStore.setFbCf("kept")
        val results = mutableListOf<Boolean>()
        RemoteConfig.getInstance().setCallback(object : RemoteConfig.ResultCallback {
            override fun onResult(success: Boolean) {
                results += success
            }
        })
        // Polls until the callback has delivered a result, so the single false can be checked.
        StandIn.waitFor { results.isNotEmpty() }
        assertEquals(listOf(false), results)
        assertEquals("kept", UserDataStore.getFbCf())

        var items: List<*>? = null
        // By now the failed requests are used up, and fetchItems must hand back a non-empty list.
        RemoteConfig.instance.fetchItems { items = it }
        StandIn.waitFor { items != null }
        assertTrue(items!!.isNotEmpty())
    }
}
