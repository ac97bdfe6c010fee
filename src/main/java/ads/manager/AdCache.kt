/*
 * Holds loaded ads in memory, one list per position string in load order, behind a single lazily
 * created instance. saveAd appends an entry stamped with the current time and the connection
 * profile name. Every read goes through validAds, which first destroys and removes expired
 * entries, so queries and getCachedAd only see ads younger than the timeout.
 */
package ads.manager

import ads.item.CacheAd
import ads.model.AdConfig
import ads.provider.AdProvider
import app.dialog.ConnectionManager

/**
 * Loaded ads per position, oldest first, until they are shown or expire after
 * AdConfig.TIMEOUT_MS. Each entry keeps the tunnel ip it was loaded under.
 */
class AdCache {

    companion object {
        val instance: AdCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdCache() }
    }

    private val ads: HashMap<String, MutableList<CacheAd>> = HashMap()

    fun saveAd(position: String, type: Int, aId: String, ad: AdProvider) {
        val loadIp = ConnectionManager.instance.getProfileName()
        // getOrPut creates a position's list on its first save.
        ads.getOrPut(position) { ArrayList() }.add(CacheAd(type, System.currentTimeMillis(), aId, ad, loadIp))
    }

    /**
     * Drops expired entries and destroys their ads; what stays is still showable.
     */
    private fun validAds(position: String): MutableList<CacheAd> {
        // Returns the stored list itself, so removeFirstOrNull in getCachedAd removes from the
        // cache. An unknown position gets a fresh empty list, and nothing is stored for it.
        val list = ads[position] ?: return ArrayList()
        // The test is strictly greater, so an ad exactly TIMEOUT_MS old still counts as valid.
        val expired = list.filter { System.currentTimeMillis() - it.time > AdConfig.TIMEOUT_MS }
        expired.forEach { it.ad.destroy() }
        list.removeAll(expired)
        return list
    }

    fun getLoadedIds(position: String): List<String> = validAds(position).map { it.aId }

    fun hasCache(position: String): Boolean = validAds(position).isNotEmpty()

    fun isLoadedWithin(position: String, millis: Long): Boolean =
        validAds(position).any { System.currentTimeMillis() - it.time <= millis }

    /**
     * True when every id configured for the position has an ad waiting.
     */
    fun hasCachedAd(position: String): Boolean {
        val ids = AdConfig.instance.getAdsForPosition(position) ?: return false
        val loaded = getLoadedIds(position)
        // An empty configured list gives false, although all() on an empty list would be true.
        return ids.isNotEmpty() && ids.all { loaded.contains(it.id) }
    }

    /**
     * Takes the oldest showable ad out of the cache; a shown ad is never handed out twice.
     */
    fun getCachedAd(position: String): CacheAd? = validAds(position).removeFirstOrNull()
}
