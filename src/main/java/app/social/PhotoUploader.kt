package app.social

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.HttpMethod
import com.facebook.internal.Utility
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
            callback: GraphRequest.Callback?
        ): GraphRequestAsyncTask {
            // The request is built and executeAsync() is called on it at once; its task goes back to
            // the caller.
            return GraphRequest
                .newUploadPhotoRequest(
                    AccessToken.getCurrentAccessToken(),
                    photosPath,
                    imageBitmap,
                    caption,
                    params,
                    callback
                )
                .executeAsync()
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
            callback: GraphRequest.Callback?
        ): GraphRequestAsyncTask {
            // File and content uris go through newUploadPhotoRequest; every other uri is posted by its
            // string form as the "url" parameter.
            return if (Utility.isFileUri(imageUri) ||
                Utility.isContentUri(imageUri)) {
                GraphRequest
                    .newUploadPhotoRequest(
                        AccessToken.getCurrentAccessToken(),
                        photosPath,
                        imageUri,
                        caption,
                        params,
                        callback
                    )
                    .executeAsync()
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
                return GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    photosPath,
                    parameters,
                    HttpMethod.POST,
                    callback
                ).executeAsync()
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
            callback: GraphRequest.Callback?
        ): GraphRequestAsyncTask {
            // Same call shape as the bitmap upload, with the file as the source.
            return GraphRequest
                .newUploadPhotoRequest(
                    AccessToken.getCurrentAccessToken(),
                    photosPath,
                    imageFile,
                    caption,
                    params,
                    callback
                )
                .executeAsync()
        }
    }
}
