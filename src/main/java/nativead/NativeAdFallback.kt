/*
 * Forwards every fill to AdLayout's default with the media flag forced to false, whatever the
 * caller asks for, and does nothing more once an ad is filled.
 */
package nativead

import ads.layout.AdLayout
import android.content.Context
import com.draremex.coummi.stable.aa.layout.AdContentLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The main screen's native slot while connected: always the mini layout, without media.
 */
class NativeAdFallback : AdLayout {
    override fun onAdFilled(adView: NativeAdView) {
    }

    override fun fill(context: Context, nativeAd: NativeAd, group: AdContentLayout, media: Boolean) {
        super.fill(context, nativeAd, group, false)
    }
}
