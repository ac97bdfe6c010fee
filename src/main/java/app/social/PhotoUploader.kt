package app.social

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.belvera.Keep
import c8.k1_2
import e7.a1_2
import e7.a_2
import e7.s0_2
import e7.x0_2
import java.io.File
import java.io.FileNotFoundException

/**
 * Upload photos to the "me/photos" graph path.
 */
@Keep
class PhotoUploader {

    companion object {

        /**
         * Relative graph path shared by all three uploads.
         */
        const val photosPath = "me/photos"

        /**
         * upload a photo via bitmap
         */
        @JvmStatic
        fun uploadBitmap(
            caption: String?,
            imageBitmap: Bitmap,
            params: Bundle?,
            callback: s0_2.b_2?
        ): x0_2 {
            // The request is built and n() is called on it at once; its x0_2 result goes back to
            // the caller.
            return s0_2
                .P(
                    a_2.M.i(),
                    photosPath,
                    imageBitmap,
                    caption,
                    params,
                    callback
                )
                .n()
        }

        /**
         * upload a photo via uri, remote uris are sent as url parameter
         */
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun uploadUri(
            caption: String?,
            imageUri: Uri,
            params: Bundle?,
            callback: s0_2.b_2?
        ): x0_2 {
            // Uris passing either k1_2 check go through s0_2.Q; every other uri is posted by its
            // string form as the "url" parameter.
            return if (k1_2.d0(imageUri) ||
                k1_2.a0(imageUri)) {
                s0_2
                    .Q(
                        a_2.M.i(),
                        photosPath,
                        imageUri,
                        caption,
                        params,
                        callback
                    )
                    .n()
            } else {
                // A new Bundle is filled, so the caller's params are never modified.
                val parameters = Bundle()
                if (params != null) {
                    parameters.putAll(params)
                }
                // Set after putAll, so it replaces any "url" already in params.
                parameters.putString("url", imageUri.toString())
                // An empty or null caption is left out; a non-empty one replaces any "caption"
                // from params.
                if (caption != null && caption.isNotEmpty()) {
                    parameters.putString("caption", caption)
                }
                return s0_2(
                    a_2.M.i(),
                    photosPath,
                    parameters,
                    a1_2.POST,
                    callback
                ).n()
            }
        }

        /**
         * upload a photo via file
         */
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun uploadFile(
            caption: String?,
            imageFile: File,
            params: Bundle?,
            callback: s0_2.b_2?
        ): x0_2 {
            // Same call shape as the bitmap upload, with the file as the source.
            return s0_2
                .R(
                    a_2.M.i(),
                    photosPath,
                    imageFile,
                    caption,
                    params,
                    callback
                )
                .n()
        }
    }
}
