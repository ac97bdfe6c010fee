package com.draremex.coummi.stable.aa.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds at most one ad view, because addAdView clears the container before adding.
 */
class AdContentLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Returns LayoutParams for ad views
    private val adLayoutParams: LayoutParams
        get() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    // Replaces the current content with the given ad view
    fun addAdView(adView: View) {
        // Removing the old children first keeps only the newest ad, so hasAd reports whether any
        // ad is present.
        removeAllViews()
        addView(adView, adLayoutParams)
    }

    // Clears all ad content from the container
    fun clear() {
        removeAllViews()
    }

    // Checks if there is an ad view
    fun hasAd(): Boolean {
        return childCount > 0
    }

    fun recycle() {
    }
}
