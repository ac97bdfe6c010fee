package com.draremex.coummi.stable.app

import app.config2.RemoteConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {
    @Test
    fun probe() {
        val s = RemoteConfig.getInstance().readDefaultSettings()
        val rules = s.installReferrerUrlAlias
        println("PROBE rules=" + rules?.size + " vpn=" + (s.vpnAlias != null) + " active=" + s.vpnAlias?.isActive())
        rules?.forEachIndexed { i, r ->
            val ref = r.includeAlias.joinToString("&")
            println("PROBE $i inc=" + r.includeAlias.size + " exc=" + r.excludeAlias.size + " selfExcluded=" + r.excludeAlias.any { ref.contains(it) } + " firstMatch=" + ReferrerResolver().matchCampaign(ref, s).second.equals(r.replyInstallAlias))
        }
        println("PROBE organicCandidate=" + ReferrerResolver().matchCampaign("utm_source=google-play&utm_medium=organic", s).second.equals("Organic"))
        println("PROBE launch=" + AppInitializer.getInstance().isFirstLaunch)
    }
}
