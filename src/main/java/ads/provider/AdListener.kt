package ads.provider

/**
 * What a provider reports for one ad id; AdLoader forwards each call to AdManager.AdCallback.
 */
interface AdListener {

    /** The load failed. */
    fun onFailed(error: String?)

    /** The full-screen ad is on screen. */
    fun onRequestFailed(code: Int?, message: String?)

    /** The ad was clicked. */
    fun onError(code: Int?)

    /** The ad made an impression; extra is the SDK ad object that reports its paid value. */
    fun onLoadFailed(code: Int?, message: String?, extra: Any?, loadIp: String)

    fun onLoaded()

    /** The full-screen ad was dismissed. */
    fun onShown(code: Int?)

    /** The ad could not be shown. */
    fun onExpired(message: String?, code: Int?)
}

typealias AppOpenAdListener = AdListener
