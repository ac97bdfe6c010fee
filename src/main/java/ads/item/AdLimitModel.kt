/*
 * Pairs a position string with AdConfig entries keyed by integer.
 */
package ads.item

import ads.model.AdConfig

data class AdLimitModel(val position: String, val config: HashMap<Int, AdConfig>)
