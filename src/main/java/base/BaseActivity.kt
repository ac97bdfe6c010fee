/*
 * Tracks foreground state through the resume and pause callbacks, so subclasses can check
 * canShowAd before showing an ad.
 */
package base

import androidx.appcompat.app.AppCompatActivity

/** Activity that tracks whether it is in the foreground, where its ads may be shown. */
open class BaseActivity : AppCompatActivity() {

    var isForeground = false
        private set

    val canShowAd: Boolean get() = isForeground

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }
}
