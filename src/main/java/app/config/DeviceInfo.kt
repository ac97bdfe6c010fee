package app.config

import android.content.Context
import android.util.Base64

internal object DeviceInfo {

    // "android_id" zero-padded to 32 bytes, URL-safe Base64 without padding
    fun deviceIdHash(): String =
        Base64.encodeToString("android_id".toByteArray().copyOf(32), Base64.URL_SAFE or Base64.NO_PADDING)


    /**
     * Empty without a context; falls back to private internal storage when external storage is
     * unavailable.
     */
    fun assetsDirectory(context: Context?): String {
        if (context == null) return ""
        context.getExternalFilesDir("assets")?.absolutePath?.let {
            return it
        }
        return context.getDir("assets", Context.MODE_PRIVATE).absolutePath
    }

}
