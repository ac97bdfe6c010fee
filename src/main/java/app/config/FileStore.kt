/*
 * Reads and writes whole text files, printing and swallowing exceptions, so failures show only as
 * a null read or a skipped write.
 */
package app.config

import java.io.File

/**
 * Local file operations
 */
internal object FileStore {

    fun readText(filePath: String?): String? {
        return try {
            // A null path fails here and also yields null.
            val file = File(filePath!!)
            return file.readText()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun writeText(filePath: String, text: String?) {
        if (text == null) return
        try {
            val file = File(filePath)
            file.writeText(text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
