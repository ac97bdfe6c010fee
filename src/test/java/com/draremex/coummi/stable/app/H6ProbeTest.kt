package com.draremex.coummi.stable.app

import app.cache.UserDataStore
import com.facebook.FacebookSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class H6ProbeTest {
    @Test
    fun probe() {
        StandIn.waitFor { UserDataStore.getFbCf() != null }
        StandIn.waitFor { FacebookSdk.isInitialized() }
        println("PROBE fb=" + FacebookSdk.isInitialized() + " idLen=" + FacebookSdk.getApplicationId().length + " debug=" + FacebookSdk.isDebugEnabled() + " fully=" + FacebookSdk.isFullyInitialized())
        analytics.Analytics.logEvent("probe_evt", mapOf("k" to 1))
        println("PROBE analytics ok")
    }
}
