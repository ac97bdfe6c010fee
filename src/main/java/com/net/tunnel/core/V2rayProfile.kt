/*
 * Models the v2ray config as a tree of nested data classes. The outer list and map properties are
 * mutable, so inbounds, outbounds and DNS hosts can be added after construction. toPrettyPrinting
 * then serialises the whole tree into indented JSON.
 */
package com.net.tunnel.core

import com.google.gson.GsonBuilder

/**
 * The v2ray config document; Gson writes the field names as the config keys and leaves nulls out.
 */
data class V2rayProfile(
    val log: LogBean,
    val inbounds: MutableList<InboundBean>,
    val outbounds: MutableList<OutboundBean>,
    val dns: DnsBean,
    val routing: RoutingBean,
) {
    data class LogBean(val loglevel: String)

    data class InboundBean(
        val tag: String,
        val port: Int,
        val protocol: String,
        val listen: String,
        val settings: InSettingsBean? = null,
        val sniffing: SniffingBean? = null,
    ) {
        data class InSettingsBean(
            val auth: String? = null,
            val udp: Boolean? = null,
            val userLevel: Int? = null,
        )

        data class SniffingBean(val enabled: Boolean, val destOverride: ArrayList<String>)
    }

    data class OutboundBean(
        val tag: String,
        val protocol: String,
        val settings: OutSettingsBean?,
        val streamSettings: StreamSettingsBean? = null,
        val mux: MuxBean? = MuxBean(),
    ) {
        data class OutSettingsBean(
            val servers: List<ServersBean>? = null,
            val response: Response? = null,
        ) {
            /**
             * All four properties have defaults, so a ServersBean() can be created empty and
             * filled in later.
             */
            data class ServersBean(
                var address: String = "",
                var port: Int = 0,
                var password: String = "",
                var method: String = "",
            )

            data class Response(val type: String)
        }

        data class StreamSettingsBean(var network: String = "tcp")

        /**
         * An outbound built without a mux argument gets a MuxBean() with enabled false and both
         * concurrencies at 8, so that block is written. Passing null for mux leaves it out.
         */
        data class MuxBean(
            var enabled: Boolean = false,
            var concurrency: Int = 8,
            var xudpConcurrency: Int = 8,
        )
    }

    data class DnsBean(val servers: ArrayList<String>, val hosts: MutableMap<String, String>)

    data class RoutingBean(val domainStrategy: String, val rules: ArrayList<RulesBean>) {
        data class RulesBean(
            val type: String,
            val ip: ArrayList<String>,
            val outboundTag: String,
            val port: String,
        )
    }

    /**
     * Builds a new Gson on each call. The result is a snapshot, so later changes to the lists need
     * another call.
     */
    fun toPrettyPrinting(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)
}
