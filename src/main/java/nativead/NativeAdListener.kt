/*
 * Passes fills to AdLayout's default but keeps media only when the caller asks for it and style is
 * 0.
 */
package nativead

import ads.layout.AdLayout
import android.content.Context
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * A result screen's native slot; style 0 keeps the media layout, any other style uses the mini one.
 */
class NativeAdListener(private val style: Int) : AdLayout {
    override fun onAdFilled(adView: NativeAdView) {
    }

    override fun fill(context: Context, nativeAd: NativeAd, group: AdContentLayout, media: Boolean) {
        // For example, style 1 with media true fills without media, and style 0 with media false
        // also stays without.
        super.fill(context, nativeAd, group, media && style == 0)
    }
}
