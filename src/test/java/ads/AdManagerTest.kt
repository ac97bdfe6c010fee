/*
 * Robolectric tests for the ad flow driven through the singleton AdManager, with a callback that
 * collects every AdEvent it reports. setUp waits for the start-up remote config fetch, parses the
 * test's own ad config, writes a fresh usage record and sets up a plain Activity. Loads and shows
 * only progress when a test idles the main looper. The limiter, the cache and the per-tag switches
 * are also checked directly.
 */
package ads

import ads.AdManager.AdEvent
import ads.item.AdHandleRecord
import ads.manager.AdCache
import ads.manager.AdLimiter
import ads.model.AdConfig
import ads.provider.InterstitialProvider
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.cache.UserDataStore
import app.config2.RemoteConfig
import app.dialog.ConnectionManager
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.draremex.coummi.stable.app.AppInitializer
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import com.net.tunnel.core.CoreService
import nativead.NativeAdCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * Manager and cache are process singletons, so state carries across tests; tearDown removes
     * the listener and some tests drain the cache first.
     */
    private val manager = AdManager.instance
    private val events = mutableListOf<AdEvent>()
    private val listener = object : AdManager.AdCallback {
        override fun onAdEvent(event: AdEvent) {
            events += event
        }
    }
    private lateinit var activity: Activity
    /**
     * Read by the remote config callback, which parses it again after AppInitializer has handled
     * the fetch result.
     */
    private var adConfig = config()
    private var fetched = false

    /**
     * interSwitch and interShowMillis are spliced into the JSON, and every other value is fixed.
     */
    private fun config(interSwitch: String = "1", interShowMillis: Long = 0) = """
        {"beaopen":["o1"],"beaint":["i1"],"beana":["n1"],
         "beainttiming":{"show":$interShowMillis,"click":0},
         "beaopenswh":{"firtime":"1","sectime":"0"},
         "beaintswh":{"con":"$interSwitch","conback":"1","discon":"0","clickspeed":"2","speedend":"1",
           "speedback":"1","clickadd":"1","addend":"1","addback":"1","serviceback":"1"},
         "beanaswh":{"phome":"1","pcon":"1","pspeed":"1","padd":"0"}}
    """

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Feeds a connection state straight into ConnectionManager, as if the tunnel service had
     * reported it.
     */
    private fun vpn(connected: Boolean) = ConnectionManager.instance.onStateChanged(
        if (connected) CoreService.ConnectionState.Connected else CoreService.ConnectionState.Stopped, 0, true, null,
    )

    /**
     * Stores a usage record as JSON; hours backdates its creation time, so 73 puts it 262,800,000
     * ms in the past.
     */
    private fun record(hours: Long = 0, interShow: Int = 0, interClick: Int = 0, nativeShow: Int = 0) {
        UserDataStore.adsRecordHandleData = Gson().toJson(
            AdHandleRecord(
                createTime = System.currentTimeMillis() - hours * 3_600_000L,
                interShow = interShow, interClick = interClick, nativeShow = nativeShow,
            )
        )
    }

    @Before
    fun setUp() {
        // The start-up fetch result goes through AppInitializer, then the test's ad config is put back.
        RemoteConfig.getInstance().setCallback(object : RemoteConfig.ResultCallback {
            override fun onResult(success: Boolean) {
                AppInitializer.getInstance().onResult(success)
                AdConfig.instance.parseConfig(adConfig)
                fetched = true
            }
        })
        // Polls up to 500 times, idling the main looper and sleeping 20 ms each round, so setUp
        // waits at most about 10 s for the fetch callback.
        repeat(500) { if (!fetched) idle().also { Thread.sleep(20) } }
        // Parsed again here so the test config is in place even if the callback never fired during
        // the wait.
        AdConfig.instance.parseConfig(adConfig)
        // Channel users get different switch results, as showIntervalAndSwitchesPerTag shows, so
        // every test starts as a non-channel user.
        AppInitializer.getInstance().isChannelUser = false
        record()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.addCallback(listener)
    }

    @After
    fun tearDown() {
        manager.removeCallback(listener)
        // Leaves the shared ConnectionManager disconnected for the next test.
        vpn(false)
        idle()
    }

    @Test
    fun interstitialShowClosesWithItsTag() {
        vpn(true)
        manager.loadInterstitial()
        idle()
        assertTrue(manager.isAdAvailable("INTER"))

        manager.showInterstitial(activity, 2)
        idle()

        // single fails if the ad closed more than once or not at all.
        val closed = events.single { it.event == AdEvent.EventType.CLOSED }
        assertEquals("INTER" to 2, closed.position to closed.tag)
        assertTrue(events.any { it.position == "INTER" && it.event == AdEvent.EventType.SHOWN })
    }

    @Test
    fun nativeAdIsFilledIntoItsLayoutAndCountsClicks() {
        manager.loadNative()
        idle()
        val group = AdContentLayout(activity)

        // Tag 12 is matched again on the event the click reports.
        manager.showNativeAd(activity, group, NativeAdCallback(), 12)
        idle()

        val adView = group.getChildAt(0) as NativeAdView
        assertEquals("Open", (adView.callToActionView as TextView).text.toString())
        // NativeAdCallback keeps the default layout with media, so the media view must be present.
        assertTrue(adView.findViewById<android.view.View>(R.id.ad_media) != null)
        assertTrue(events.any { it.position == "NATIVE" && it.event == AdEvent.EventType.SHOWN })

        adView.callToActionView!!.performClick()
        assertEquals(12, events.single { it.event == AdEvent.EventType.ERROR }.tag)
    }

    @Test
    fun cancellingOneTagKeepsTheOtherTagsAd() {
        // Each round loads and shows one native ad, so the cache holds an entry under tag 12 and
        // one under tag 13.
        for (tag in listOf(12, 13)) {
            manager.loadNative()
            idle()
            manager.showNativeAd(activity, AdContentLayout(activity), NativeAdCallback(), tag)
            idle()
        }
        manager.cancelAd("NATIVE", 13)
        // adCache is read by reflection as a map from position to a map keyed by tag.
        val shown = ReflectionHelpers.getField<Map<String, Map<Int, Any>>>(manager, "adCache")
        assertEquals(setOf(12), shown["NATIVE"]?.keys)
    }

    @Test
    fun limiterCountsShowsAndClicksAndResetsAfter72Hours() {
        // 149 interstitial shows and 2 clicks still leave INTER ready, while 150 native shows
        // already block NATIVE.
        record(interShow = 149, interClick = 2, nativeShow = 150)
        assertTrue(AdLimiter().isAdReady("INTER"))
        assertFalse(AdLimiter().isAdReady("NATIVE"))

        // Reaching 150 shows blocks INTER, and so do 3 clicks on their own.
        record(interShow = 150)
        assertFalse(AdLimiter().isAdReady("INTER"))
        record(interClick = 3)
        assertFalse(AdLimiter().isAdReady("INTER"))

        // A record more than 72 hours old is ready again whatever its counts, and the check writes
        // back a reset record with zero shows.
        record(hours = 73, interShow = 150, interClick = 3)
        assertTrue(AdLimiter().isAdReady("INTER"))
        assertEquals(0, Gson().fromJson(UserDataStore.adsRecordHandleData, AdHandleRecord::class.java).interShow)

        record()
        val limiter = AdLimiter()
        // Three calls with false are enough to block INTER, the same as a stored click count of 3.
        limiter.recordAdEvent("INTER", false)
        limiter.recordAdEvent("INTER", false)
        limiter.recordAdEvent("INTER", false)
        assertFalse(limiter.isAdReady("INTER"))
    }

    @Test
    fun showIntervalAndSwitchesPerTag() {
        // With a 60 000 ms show interval, an INTER show just recorded with true leaves that
        // position busy, while NATIVE stays free.
        adConfig = config(interShowMillis = 60_000)
        AdConfig.instance.parseConfig(adConfig)
        val limiter = AdLimiter()
        limiter.recordAdEvent("INTER", true)
        assertFalse(limiter.isPositionFree("INTER"))
        assertTrue(limiter.isPositionFree("NATIVE"))

        // Results per tag under config(): INTER passes for tag 2 but not for 4 or 5, and 5 passes
        // once the user is a channel user.
        assertTrue(limiter.checkAdType("INTER", 2))
        assertFalse(limiter.checkAdType("INTER", 4))
        assertFalse(limiter.checkAdType("INTER", 5))
        AppInitializer.getInstance().isChannelUser = true
        assertTrue(limiter.checkAdType("INTER", 5))
        assertTrue(limiter.checkAdType("SPLASH", 0))
        assertFalse(limiter.checkAdType("SPLASH", 1))
        assertFalse(limiter.checkAdType("NATIVE", 15))
    }

    @Test
    fun cacheHandsOutEachLoadedAdOnce() {
        val cache = AdCache.instance
        // Drains whatever earlier tests left cached in the singleton.
        while (cache.getCachedAd("INTER") != null) Unit
        assertFalse(cache.hasCachedAd("INTER"))

        cache.saveAd("INTER", AdConfig.AdType.INTERSTITIAL.ordinal, "i1", InterstitialProvider())
        assertTrue(cache.hasCachedAd("INTER"))
        assertEquals(listOf("i1"), cache.getLoadedIds("INTER"))
        assertTrue(cache.isLoadedWithin("INTER", 3500))

        assertEquals("i1", cache.getCachedAd("INTER")?.aId)
        // Each saved ad is handed out once: the second get returns null, and AdManager then
        // reports INTER as unavailable.
        assertNull(cache.getCachedAd("INTER"))
        assertFalse(manager.isAdAvailable("INTER"))
    }

    @Test
    fun failedShowsReportShowFailedWithTheirTag() {
        // The four show attempts are expected to fail in this order: before the VPN is connected,
        // with interSwitch "0", with the cache drained and the loader destroyed, and as a native
        // show under tag 15, which the limiter rejects for NATIVE.
        manager.showInterstitial(activity, 3)

        vpn(true)
        adConfig = config(interSwitch = "0")
        AdConfig.instance.parseConfig(adConfig)
        manager.showInterstitial(activity, 2)

        adConfig = config()
        AdConfig.instance.parseConfig(adConfig)
        while (AdCache.instance.getCachedAd("INTER") != null) Unit
        manager.destroyAdLoader("INTER")
        manager.showInterstitial(activity, 2)

        manager.showNativeAd(activity, AdContentLayout(activity), NativeAdCallback(), 15)
        idle()

        val failed = events.filter { it.event == AdEvent.EventType.SHOW_FAILED }
        // All four SHOW_FAILED events must arrive in call order, each with its own position and
        // tag.
        assertEquals(listOf("INTER" to 3, "INTER" to 2, "INTER" to 2, "NATIVE" to 15), failed.map { it.position to it.tag })
    }
}
