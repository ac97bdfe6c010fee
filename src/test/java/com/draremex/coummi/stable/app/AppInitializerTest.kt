/*
 * Checks how AppInitializer classifies a user from the install referrer. A referrer is fed
 * straight into the callback of the private tracker helper, and waitForChannelPass waits until the
 * local channel pass is stored as complete and handlingChannel is false. The matching referrer is
 * built from the first default install-referrer rule that has exclude keywords, by joining its
 * include keywords with "&", so it must resolve to that rule's replyInstall; a referrer like the
 * organic one resolves to "Organic".
 */
package com.draremex.coummi.stable.app

import app.cache.UserDataStore
import app.config2.RemoteConfig
import channel.ChannelEvent
import eventbus.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {
    private val initializer = AppInitializer.getInstance()
    /**
     * The !! and first throw while the test class is built if the default settings have no rule
     * with exclusions, which fails every test.
     */
    private val rule = RemoteConfig.getInstance().readDefaultSettings().installReferrerUrl!!.first { it.exclude.isNotEmpty() }
    private val matching = rule.include.joinToString("&")

    private fun receiveReferrer(url: String) =
        ReflectionHelpers.getField<InstallReferrerHelper>(initializer, "tracker").callback!!.onReferrerReceived(url)

    private fun waitForChannelPass() = StandIn.waitFor {
        UserDataStore.channelLocalComplete && !ReflectionHelpers.getField<Boolean>(initializer, "handlingChannel")
    }

    @Test
    fun referrerMatchingAnIncludeRuleMakesAChannelUser() {
        receiveReferrer(matching)
        waitForChannelPass()
        assertTrue(UserDataStore.isChannelUser && initializer.isChannelUser)
        assertEquals(rule.replyInstall, UserDataStore.channelValue)
    }

    @Test
    fun otherReferrerIsOrganicAndRemotePassTellsTheSplash() {
        // After a channel config is stored, it is replaced with the default settings, so the
        // remote pass applies the known default rules.
        StandIn.waitFor { UserDataStore.getChannelCf() != null }
        UserDataStore.setChannelCf(ReflectionHelpers.getField(RemoteConfig.getInstance(), "defaultSettings"))
        val posted = mutableListOf<String>()
        val scope = CoroutineScope(Dispatchers.Default)
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is subscribed
        // before the referrer arrives and cannot miss ChannelRemComplete.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Only messages whose payload is a ChannelEvent are recorded, by name.
            for (m in EventLogger.getInstance().events()) if (m.payload is ChannelEvent) posted += m.name
        }

        receiveReferrer("utm_source=google-play&utm_medium=organic")
        StandIn.waitFor { "ChannelRemComplete" in posted }
        scope.cancel()
        initializer.remoteDone = false

        assertTrue(UserDataStore.channelLocalComplete && UserDataStore.channelRemoteComplete)
        assertFalse(UserDataStore.isChannelUser || initializer.isChannelUser)
        assertEquals("Organic", UserDataStore.channelValue)
    }

    @Test
    fun relaunchCountsLaunchesKeepsFirstVpnStateAndResolvesStoredReferrer() {
        // Before this init the shared instance is on its first launch with VPN off; the stored VPN
        // flag and a matching stored install URL are set for the relaunch.
        assertTrue(initializer.isFirstLaunch)
        assertFalse(initializer.firstLaunchVpnEnabled)
        UserDataStore.firstLaunchVpnEnable = true
        UserDataStore.appInstallUrl = matching

        // A second init on the same app raises the launch count to 2, clears first-launch and
        // takes over the stored first-launch VPN state.
        initializer.init(BeaverApp.instance)

        assertEquals(2, UserDataStore.appLaunchTimes)
        assertFalse(initializer.isFirstLaunch)
        assertTrue(initializer.firstLaunchVpnEnabled)
        // The shared flag is reset, since with it set a matching referrer under an active-VPN rule
        // is treated as organic (see ReferrerResolverTest).
        initializer.firstLaunchVpnEnabled = false
        waitForChannelPass()
        // The stored install URL is resolved during init, without a new referrer callback.
        assertEquals(rule.replyInstall, UserDataStore.channelValue)
    }
}
