/*
 * Checks ReferrerResolver's keyword matching, rule choice and attribution pass. Keywords match as
 * case-sensitive substrings in any order: all include keywords must appear and no exclude keyword
 * may, and a null or empty list always passes. Rules are tried in order, and the first that passes
 * both checks gives true and its name; if none does, the result is false and "Organic".
 * resolveAttribution also needs a user id from the stats call and treats a match as organic when
 * the config's VPN rule is active and the first launch had VPN on.
 */
package com.draremex.coummi.stable.app

import app.model.ChannelConfigModel
import app.model.InstallReferrerUrl
import app.model.VpnModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class ReferrerResolverTest {
    private val resolver = ReferrerResolver()
    /**
     * The first rule needs x and y and excludes gclid; the second needs only x, so a URL carrying
     * gclid falls through to "second".
     */
    private val rules = listOf(
        InstallReferrerUrl(mutableListOf("utm_source=x", "utm_medium=y"), mutableListOf("gclid"), "first"),
        InstallReferrerUrl(mutableListOf("utm_source=x"), mutableListOf(), "second"),
    )

    private fun resolve(config: ChannelConfigModel, url: String) =
        runBlocking { resolver.resolveAttribution(BeaverApp.instance, true, config, url) }

    @Test
    fun keywordRules() {
        assertTrue(resolver.containsAllKeywords("a", null))
        assertTrue(resolver.containsAllKeywords("a", emptyList()))
        assertTrue(resolver.containsAllKeywords("utm_source=x&utm_medium=y", listOf("utm_medium=y", "utm_source=x")))
        assertFalse(resolver.containsAllKeywords("utm_source=x", listOf("utm_source=x", "utm_medium=y")))
        assertFalse(resolver.containsAllKeywords("UTM_SOURCE=X", listOf("utm_source=x")))
        assertTrue(resolver.containsNoKeywords("gclid=1", null))
        assertTrue(resolver.containsNoKeywords("gclid=1", emptyList()))
        assertTrue(resolver.containsNoKeywords("utm_source=x", listOf("gclid")))
        assertFalse(resolver.containsNoKeywords("utm_source=x&gclid=1", listOf("fbclid", "gclid")))
    }

    @Test
    fun firstMatchingRuleWinsElseOrganic() {
        val config = ChannelConfigModel(null, rules)
        assertEquals(true to "first", resolver.matchCampaign("utm_medium=y&utm_source=x", config))
        // gclid rules out "first", so the second rule wins.
        assertEquals(true to "second", resolver.matchCampaign("utm_source=x&utm_medium=y&gclid=1", config))
        assertEquals(false to "Organic", resolver.matchCampaign("utm_source=z", config))
        // With no rule list at all, every referrer is organic.
        assertEquals(false to "Organic", resolver.matchCampaign("utm_source=x", ChannelConfigModel(null, null)))
    }

    @Test
    fun attributionNeedsUserIdAndIsVoidedByActiveVpnRule() {
        val organic = resolve(ChannelConfigModel(null, rules), "utm_source=z")
        assertTrue(organic.isComplete && !organic.isChannelUser)
        assertEquals("Organic", organic.channelName)

        // One failed stats request leaves no user id, so the result is neither complete nor a
        // channel user.
        StandIn.failNext("stats.tracker.example", 1)
        val noUser = resolve(ChannelConfigModel(null, rules), "utm_source=x")
        assertFalse(noUser.isComplete || noUser.isChannelUser)

        val vpnActive = ChannelConfigModel(VpnModel(true), rules)
        // An active VPN rule alone does not void the match while the first launch had VPN off.
        assertTrue(resolve(vpnActive, "utm_source=x").isChannelUser)
        AppInitializer.getInstance().firstLaunchVpnEnabled = true
        try {
            val voided = resolve(vpnActive, "utm_source=x")
            // The voided result is still complete and keeps the matched name "second", but it is
            // not a channel user.
            assertTrue(voided.isComplete && !voided.isChannelUser)
            assertEquals("second", voided.channelName)
        } finally {
            // The shared flag is restored in finally, so a failed assertion cannot leave it set
            // for later tests.
            AppInitializer.getInstance().firstLaunchVpnEnabled = false
        }
    }
}
