/*
 * Callback contract through which a provider reports one ad's life: a load result first, then
 * show, impression, click and dismiss events. In the shown providers, every code argument is the
 * position the show was called with.
 */
package ads.provider

/**
 * What a provider reports for one ad id; AdLoader forwards each call to AdManager.AdCallback.
 */
interface AdListener {

    /** The load failed. */
    fun onAdLoadFailed(error: String?)

    /** The full-screen ad is on screen. */
    fun onAdShown(code: Int?, message: String?)

    /** The ad was clicked. */
    fun onAdClicked(code: Int?)

    /** The ad made an impression; extra is the SDK ad object that reports its paid value. */
    fun onAdImpression(code: Int?, message: String?, extra: Any?, loadIp: String)

    /**
     * The load succeeded, and the provider now holds the ad for a later show.
     */
    fun onAdLoaded()

    /** The full-screen ad was dismissed. */
    fun onAdDismissed(code: Int?)

    /** The ad could not be shown. */
    fun onAdShowFailed(message: String?, code: Int?)
}
