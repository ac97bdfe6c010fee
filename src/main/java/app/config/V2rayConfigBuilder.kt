package app.config

import app.vpn.RemoteServiceModel
import com.net.tunnel.core.V2rayProfile
import com.net.tunnel.core.V2rayProfile.DnsBean
import com.net.tunnel.core.V2rayProfile.InboundBean
import com.net.tunnel.core.V2rayProfile.LogBean
import com.net.tunnel.core.V2rayProfile.OutboundBean
import com.net.tunnel.core.V2rayProfile.RoutingBean

internal object V2rayConfigBuilder {

    fun buildConfig(remote: RemoteServiceModel): String {
        val dnsBean = DnsBean(
            arrayListOf("1.1.1.1"),
            mutableMapOf(
                "domain:googleapis.cn" to "googleapis.com"
            )
        )
        val inbounds = mutableListOf<InboundBean>(
            InboundBean(
                "socks", 10808, "socks", "127.0.0.1",
                InboundBean.InSettingsBean(
                    "noauth", true, 8
                ), InboundBean.SniffingBean(
                    true, arrayListOf("http", "tls")
                )
            ), InboundBean(
                "http", 10809, "http", "127.0.0.1",
                InboundBean.InSettingsBean(userLevel = 8)
            )
        )
        val logBean = LogBean(loglevel = "info")

        val firstOutbound = OutboundBean(
            "proxy", "shadowsocks",
            OutboundBean.OutSettingsBean(
                listOf(OutboundBean.OutSettingsBean.ServersBean())
            ), OutboundBean.StreamSettingsBean()
        )
        // The null-safe calls apply these mux settings only when OutboundBean creates a mux by
        // default; Direct and Block pass mux = null instead.
        firstOutbound.mux?.enabled = false
        firstOutbound.mux?.concurrency = -1
        firstOutbound.mux?.xudpConcurrency = 8
        // Fills the single server entry created at 137; get(0) depends on that one-element list.
        firstOutbound.settings?.servers?.get(0)?.apply {
            address = remote.ip
            port = remote.port
            password = remote.password
            method = remote.method
        }
        firstOutbound.streamSettings?.network = "tcp"
        val Direct = OutboundBean("direct", "freedom", null, mux = null)
        val Block = OutboundBean(
            "block", "blackhole",
            OutboundBean.OutSettingsBean(
                response = OutboundBean.OutSettingsBean.Response("http")
            ),
            mux = null
        )
        val rulesBean = RoutingBean.RulesBean(
            "field", arrayListOf("1.1.1.1"),
            "proxy", "53"
        )
        val routingBean = RoutingBean(
            "IPIfNonMatch", rules = arrayListOf(rulesBean)
        )

        val v2rayProfile = V2rayProfile(
            log = logBean,
            inbounds = inbounds, outbounds = mutableListOf(firstOutbound, Direct, Block), dns = dnsBean, routing = routingBean
        )

        return v2rayProfile.toPrettyPrinting()
    }

}
