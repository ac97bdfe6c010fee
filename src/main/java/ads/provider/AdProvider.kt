/*
 * Base for one-ad providers. load records the listener and ad id that every later report goes
 * through. A subclass overrides show for full-screen ads or showInLayout for in-layout ads, and
 * fullScreenCallback turns SDK full-screen events into listener calls. The defaults give a type
 * without in-layout support a failure report, and a type without full-screen support a silent
 * no-op.
 */
package ads.provider

import ads.layout.AdLayout
import android.content.Context
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * One ad of one type: loads for an ad id, shows once, and reports to listener. adSource is the
 * ad id it was loaded for.
 */
abstract class AdProvider {

    var listener: AdListener? = null
    var adSource: String? = null

    /**
     * Subclasses call this first, so listener and adSource are set before the SDK can call back.
     */
    open fun load(context: Context, aId: String, callback: AdListener) {
        listener = callback
        adSource = aId
    }

    /**
     * Does nothing by default; an override calls this and then does the real show.
     */
    open fun show(context: Context, loadIp: String, position: Int?) {
    }

    open fun showInLayout(
        context: Context,
        layout: AdLayout,
        group: AdContentLayout,
        media: Boolean,
        loadIp: String,
        position: Int?,
    ) {
        // The class name tells which provider type refused, for example "NativeProvider can not
        // show in a layout".
        listener?.onAdShowFailed("${javaClass.simpleName} can not show in a layout", position)
    }

    /**
     * Each provider clears listener here, so SDK callbacks that arrive after destroy reach no one.
     */
    abstract fun destroy()

    /** The full-screen events of ad, shown for position, as AppOpenAdLoader reports them. */
    protected fun fullScreenCallback(position: Int?, ad: Any, loadIp: String) = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            listener?.onAdDismissed(position)
        }

        override fun onAdShowedFullScreenContent() {
            listener?.onAdShown(position, null)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener?.onAdShowFailed(adError.message, position)
        }

        override fun onAdImpression() {
            // The ad id goes in as the message and the SDK ad as extra, so a receiver can read the
            // paid value.
            listener?.onAdImpression(position, adSource, ad, loadIp)
        }

        override fun onAdClicked() {
            listener?.onAdClicked(position)
        }
    }
}
