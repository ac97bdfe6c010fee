/*
 * Turns a Base64 string back into text: the bytes are read as UTF-8, then each character is XORed
 * with 0x2D.
 */
package ads.log

import android.util.Base64

object StringDecoder {
    fun decode(enData: String): String {
        val deObj = Base64.decode(enData, Base64.DEFAULT)
        val deData = String(deObj, Charsets.UTF_8)
        val deChar = deData.map { (it.toInt() xor 0x2D).toChar() }
        return deChar.joinToString(separator = "")
    }
}
