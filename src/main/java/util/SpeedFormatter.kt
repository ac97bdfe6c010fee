/*
 * Scales a bit count down by powers of 1000 and prints it with two decimals in the context's first
 * locale.
 */
package util

import android.content.Context

object SpeedFormatter {

    private val units = arrayOf("b", "Kb", "Mb", "Gb")

    /** Formats bits in decimal units in the context's locale, e.g. 12300000 as "12.30 Mbps". */
    fun format(context: Context, bits: Long, perSecond: Boolean): String {
        var value = bits.toDouble()
        var unit = 0
        // The loop stops at Gb, so 5e12 bits gives "5000.00 Gb"; values under 1000 keep the b
        // unit.
        while (value >= 1000 && unit < units.lastIndex) {
            value /= 1000
            unit++
        }
        val text = String.format(context.resources.configuration.locales[0], "%.2f %s", value, units[unit])
        return if (perSecond) text + "ps" else text
    }
}
