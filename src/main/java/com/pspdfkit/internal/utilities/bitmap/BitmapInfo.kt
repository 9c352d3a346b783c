package com.pspdfkit.internal.utilities.bitmap

import android.content.Context
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.internal.document.providers.InputStreamAdapter
import com.pspdfkit.internal.utilities.FileUtils
import java.io.IOException
import java.io.InputStream

/** What an image's header tells: its size, its MIME type and its EXIF orientation. */
class BitmapInfo(val width: Int, val height: Int, val mimeType: String?, val exifOrientation: Int) {

    companion object {
        @JvmStatic
        fun parse(context: Context, imageUri: Uri): BitmapInfo =
            parse({ FileUtils.openInputStream(context, imageUri) }, imageUri.toString())

        @JvmStatic
        fun parse(dataProvider: DataProvider): BitmapInfo =
            parse({ InputStreamAdapter(dataProvider) }, dataProvider.title ?: dataProvider.toString())

        private fun parse(inputStreamFactory: () -> InputStream, name: String): BitmapInfo {
            // Only the header is read and no pixels are allocated. decodeStream returns null, and
            // the sizes arrive in options.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The first read uses up the stream, so the factory opens a fresh one for the EXIF
            // pass.
            inputStreamFactory().use { BitmapFactory.decodeStream(it, null, options) }
            // The sizes stay at -1 when the data cannot be decoded as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw IOException("Not an image: $name")
            }
            val orientation = inputStreamFactory().use {
                // Without an orientation tag this gives ORIENTATION_UNDEFINED (0).
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            }
            return BitmapInfo(options.outWidth, options.outHeight, options.outMimeType, orientation)
        }
    }
}
