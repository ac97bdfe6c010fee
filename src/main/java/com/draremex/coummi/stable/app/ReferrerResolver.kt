package com.draremex.coummi.stable.app

import android.content.Context

import app.cache.UserDataStore
import app.dialog.EventTracker
import app.model.ChannelConfigModel
import app.model.ChannelResultModel

/**
 * 推荐来源分类
 * 作用：解析 Google / 第三方归因参数，判断是否自然量、渠道量。
 */

class ReferrerResolver {

    // 主入口：解析归因
    suspend fun resolveAttribution(
        appContext: Context,
        isVpn: Boolean,
        channelConfig: ChannelConfigModel,
        referrerUrl: String,
    ): ChannelResultModel {

        // With no stored id the result carries false as its first flag, no channel match and an
        // empty channel.
        val clockStr = EventTracker.instance.fetchUserId() ?: return ChannelResultModel(false, false, isVpn,"", ChannelResultModel.RuleHit())

        UserDataStore.setClockStr(clockStr)

        // True for every value except the literal "bathroom". Only that literal lets a campaign
        // hit set channelMatch.
        val cloak = clockStr != "bathroom"

        var channelMatch = false
        var remoteChannel = ""
        val campaignChannel = matchCampaign(referrerUrl, channelConfig)
        // remoteChannel keeps the matched channel, or "Organic", whatever cloak is.
        remoteChannel = campaignChannel.second
        if (!cloak) {
            channelMatch = campaignChannel.first
        }

        // When the VPN was on at first launch, an active vpn rule clears any channel match but
        // keeps remoteChannel.
        if (AppInitializer.getInstance().firstLaunchVpnEnabled) {
            val config = channelConfig.vpn
            if (config != null && config.isActive()) {
                channelMatch = false
            }
        }

        return ChannelResultModel(true, channelMatch, isVpn, remoteChannel, ChannelResultModel.RuleHit(cloak, AppInitializer.getInstance().firstLaunchVpnEnabled))

    }

    /**
     * 按包含/排除关键词匹配安装来源：
     * 命中某条规则时返回对应渠道，否则返回自然量
     */
    fun matchCampaign(
        referrerUrl: String,
        response: ChannelConfigModel
    ): Pair<Boolean, String> {
        // Rules are tried in list order and the first hit wins. A null rule list means "Organic".
        val rules = response.installReferrerUrl ?: return false to "Organic"
        for (rule in rules) {
            val containsInclude = containsAllKeywords(referrerUrl, rule.include)
            val containsExclude = containsNoKeywords(referrerUrl, rule.exclude)
            if (containsInclude && containsExclude) {
                return true to rule.replyInstall
            }
        }
        return false to "Organic"
    }

    fun containsAllKeywords(text: String, include: List<String>?): Boolean {
        // Case-sensitive substring match. Include ["utm_source=x"] with exclude ["gclid"] accepts
        // "utm_source=x&a=1" but rejects "utm_source=x&gclid=1". An empty include list matches
        // anything.
        if (include.isNullOrEmpty()) return true
        for (kw in include) {
            if (!text.contains(kw)) return false
        }
        return true
    }

    fun containsNoKeywords(text: String, exclude: List<String>?): Boolean {
        // A null or empty exclude list rejects nothing.
        if (exclude.isNullOrEmpty()) return true
        for (kw in exclude) {
            if (text.contains(kw)) return false
        }
        return true
    }

}
