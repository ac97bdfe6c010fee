/*
 * Builds coloured runs of text in a TextView, one append at a time.
 */
package text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

object TextColorizer {

    /** Appends text to the view in the given colour and returns the view for the next append. */
    fun appendColored(view: TextView, text: String, color: Int): TextView {
        val span = SpannableString(text)
        // The span covers the whole string; EXCLUSIVE_EXCLUSIVE keeps it from spreading over text
        // appended after it.
        span.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.append(span)
        return view
    }
}
