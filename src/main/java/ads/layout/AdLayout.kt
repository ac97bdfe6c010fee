/*
 * Builds a NativeAdView for a NativeAd and adds it to an AdContentLayout. fill inflates one of two
 * bindings: the column one also registers its media view, the mini one has none. Both then go
 * through bindAssets, which copies the headline, body, call-to-action and icon and registers those
 * views on the ad view. The single abstract method receives the finished view after it has been
 * added, so a caller can pass a lambda for it.
 */
package ads.layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.AdColumnBinding
import app.ui.binding.AdMiniBinding
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Fills a native ad into an AdContentLayout: the column layout with media, else the mini one.
 * onAdFilled runs once the ad view is in the layout.
 */
fun interface AdLayout {

    fun onAdFilled(adView: NativeAdView)

    fun fill(context: Context, nativeAd: NativeAd, group: AdContentLayout, media: Boolean) {
        val inflater = LayoutInflater.from(context)
        val adView = if (media) {
            val binding = AdColumnBinding.inflate(inflater)
            binding.rootView.mediaView = binding.adMedia
            bindAssets(binding.rootView, nativeAd, binding.adHeadline, binding.adBody, binding.adCallToAction, binding.adAppIcon)
        } else {
            val binding = AdMiniBinding.inflate(inflater)
            bindAssets(binding.rootView, nativeAd, binding.adHeadline, binding.adBody, binding.adCallToAction, binding.adAppIcon)
        }
        group.addAdView(adView)
        onAdFilled(adView)
    }

    private fun bindAssets(
        adView: NativeAdView,
        nativeAd: NativeAd,
        headline: TextView,
        body: TextView,
        callToAction: TextView,
        icon: ImageView,
    ): NativeAdView {
        headline.text = nativeAd.headline
        body.text = nativeAd.body
        callToAction.text = nativeAd.callToAction
        // A missing icon or drawable gives null, which clears the image and hides the view so it
        // takes no space.
        val drawable = nativeAd.icon?.drawable
        icon.setImageDrawable(drawable)
        icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
        adView.headlineView = headline
        adView.bodyView = body
        adView.callToActionView = callToAction
        adView.iconView = icon
        // setNativeAd comes after all asset views are assigned, so the ad is bound with every one
        // of them in place.
        adView.setNativeAd(nativeAd)
        return adView
    }
}
