/*
 * Uses AdLayout's default fill unchanged, media included, and does nothing more once an ad is
 * filled.
 */
package nativead

import ads.layout.AdLayout
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The main screen's native slot while disconnected: the layout with media.
 */
class NativeAdCallback : AdLayout {
    override fun onAdFilled(adView: NativeAdView) {
    }
}
