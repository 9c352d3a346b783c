package com.pspdfkit.internal.utilities.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.document.providers.InputStreamAdapter
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.FileUtils
import com.pspdfkit.internal.utilities.MathUtils
import io.reactivex.rxjava3.core.Single
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Utility methods for reading and decoding bitmaps.
 */
class BitmapUtils {

    companion object {
        const val MIME_TYPE_JPEG = "image/jpeg"
        const val MIME_TYPE_PNG = "image/png"

        const val JPEG_QUALITY = 99
        const val PNG_QUALITY = 100

        /**
         * Reads a bitmap from an image URI.
         *
         * @param context The context used to read the bitmap data.
         * @param imageUri The URI pointing to the image data.
         * @param metadata The metadata about the bitmap data or null if it should be read from the provided stream.
         * @return The bitmap read from the provided URI.
         */
        @JvmStatic
        @JvmOverloads
        fun decodeBitmap(context: Context, imageUri: Uri, metadata: BitmapInfo? = null): Bitmap {
            val info = metadata ?: BitmapInfo.parse(context, imageUri)
            return decodeBitmap(info, { FileUtils.openInputStream(context, imageUri) }, imageUri.toString())
        }

        /**
         * Reads a bitmap from a data provider.
         *
         * @param dataProvider The provider for input data for this bitmap.
         * @param metadata The metadata about the bitmap data or null if it should be read from the provided stream.
         * @return The bitmap read from the provided data provider.
         */
        @JvmStatic
        fun decodeBitmap(dataProvider: DataProvider, metadata: BitmapInfo?): Bitmap {
            val info = metadata ?: BitmapInfo.parse(dataProvider)
            return decodeBitmap(
                info,
                { InputStreamAdapter(dataProvider) },
                dataProvider.title ?: dataProvider.toString()
            )
        }

        /**
         * Reads and encodes the bitmap on the current thread. If the data stream is a plain JPEG or PNG, it's used
         * directly and no re-encoding will take place.
         *
         * @param context The context used to read the bitmap data.
         * @param imageUri The URI pointing to the image data.
         * @param rotation The rotation angle to rotate the bitmap by, in degrees.
         * @return The bitmap data together with its dimensions and format.
         */
        @JvmStatic
        @JvmOverloads
        fun readBitmap(context: Context, imageUri: Uri, rotation: Int = 0): BitmapData {
            val info = BitmapInfo.parse(context, imageUri)
            return readBitmap(info, { FileUtils.openInputStream(context, imageUri) }, rotation, imageUri.toString())
        }

        /**
         * Reads and encodes the bitmap on the current thread. If the data stream is a plain JPEG or PNG, it's used
         * directly and no re-encoding will take place.
         *
         * @param dataProvider The provider for input data for this bitmap.
         * @param rotation The rotation angle to rotate the bitmap by, in degrees.
         * @return The bitmap data together with its dimensions and format.
         */
        @JvmStatic
        @JvmOverloads
        fun readBitmap(dataProvider: DataProvider, rotation: Int = 0): BitmapData {
            val info = BitmapInfo.parse(dataProvider)
            return readBitmap(
                info,
                { InputStreamAdapter(dataProvider) },
                rotation,
                dataProvider.title ?: dataProvider.toString()
            )
        }

        /**
         * Asynchronously creates a single for reading the bitmap from a given image URI.
         *
         * @param context The context to be used for reading data.
         * @param imageUri The URI of the image to be loaded.
         * @return The single that will read the bitmap, re-encode it (if needed) and return the resulting array together with computed dimensions and format.
         */
        @JvmStatic
        fun readBitmapAsync(context: Context, imageUri: Uri): Single<BitmapData> {
            return Single.fromCallable {
                readBitmap(context = context, imageUri = imageUri)
            }.subscribeOn(Modules.getThreading().getIoScheduler(10))
        }

        /**
         * @see decodeBitmap
         *
         * @param metadata The metadata about the bitmap data.
         * @param inputStreamFactory The factory opening the input stream of the image.
         * @param name The name of the image, for error messages.
         * @param requiredTargetWidth The maximum width of the result, or null to clamp the original width.
         * @param requiredTargetHeight The maximum height of the result, or null to clamp the original height.
         * @return The bitmap read from the provided URI.
         */
        private fun decodeBitmap(
            metadata: BitmapInfo,
            inputStreamFactory: () -> InputStream,
            name: String,
            requiredTargetWidth: Int? = null,
            requiredTargetHeight: Int? = null,
        ): Bitmap {
            val originalWidth = metadata.width
            val originalHeight = metadata.height
            // A null target falls back to the global maximum clamp for the original size.
            val targetWidth = requiredTargetWidth
                ?: DrawingUtils.clampImageWidthToMaximum(originalWidth, -1, null)
            val targetHeight = requiredTargetHeight
                ?: DrawingUtils.clampImageHeightToMaximum(originalHeight, -1, null)
            // Only stream-opening and read failures are rewrapped here with the image name. A null
            // result from decodeStream is handled separately below.
            val rawBitmap = try {
                inputStreamFactory().use { inputStream ->
                    val options = BitmapFactory.Options().apply {
                        // Sample ratio per axis, rounded up. Example: an original 5000 px wide
                        // with a target of 2000 gives 2.5, which rounds up to 3.
                        val widthRatio = ceil(originalWidth.toFloat() / targetWidth)
                        val heightRatio = ceil(originalHeight.toFloat() / targetHeight)
                        // BitmapFactory only honours power-of-two sample sizes, so the larger
                        // ratio is rounded up to one. A ratio of 3 becomes 4, and 5000x3000
                        // decodes at about 1250x750, never above the target.
                        inSampleSize = MathUtils.ceilToPowerOf2(max(widthRatio, heightRatio).toInt())
                    }
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
            } catch (e: IOException) {
                throw IOException("Could not open image input stream: $name", e)
            }

            // decodeStream returns null rather than throwing when the data is not a decodable
            // image, so null is turned into an IOException.
            var resultBitmap: Bitmap = rawBitmap ?: throw IOException("Could not decode bitmap: $name")

            val currentWidth = resultBitmap.width
            val currentHeight = resultBitmap.height

            // Power-of-two sampling can still leave one axis above its target, for example when
            // the ratio is exactly a power of two but dimensions are uneven. Each axis is capped
            // again here.
            val width = min(currentWidth, targetWidth)
            val height = min(currentHeight, targetHeight)

            // The orientation correction is folded into the same matrix as the scale, so the
            // pixels are resampled only once.
            if (currentWidth != width || currentHeight != height) {
                val transformationMatrix = Matrix().apply {
                    setRectToRect(
                        RectF(0f, 0f, currentWidth.toFloat(), currentHeight.toFloat()),
                        RectF(0f, 0f, width.toFloat(), height.toFloat()),
                        Matrix.ScaleToFit.CENTER
                    )
                    postNormalizeOrientation(metadata.exifOrientation)
                }
                resultBitmap = Bitmap.createBitmap(
                    resultBitmap,
                    0,
                    0,
                    currentWidth,
                    currentHeight,
                    transformationMatrix,
                    true
                )
            } else if (metadata.exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                val transformationMatrix = Matrix().apply {
                    postNormalizeOrientation(metadata.exifOrientation)
                }
                resultBitmap = Bitmap.createBitmap(
                    resultBitmap,
                    0,
                    0,
                    currentWidth,
                    currentHeight,
                    transformationMatrix,
                    true
                )
            }

            return resultBitmap
        }

        /**
         * @see readBitmap
         *
         * @param metadata The metadata about the bitmap data.
         * @param inputStreamFactory The factory opening the input stream of the image.
         * @param rotation The rotation angle to rotate the bitmap by, in degrees.
         * @param name The name of the image, for error messages.
         * @return The bitmap data together with its dimensions and format.
         */
        private fun readBitmap(
            metadata: BitmapInfo,
            inputStreamFactory: () -> InputStream,
            rotation: Int,
            name: String
        ): BitmapData {
            // Only the remainder is taken, so 450 becomes 90. A negative input stays negative
            // (-90), which postRotate treats as a counter-clockwise turn.
            val normalizedRotation = rotation % 360
            var width = metadata.width
            var height = metadata.height

            var outFormat: CompressFormat? = null
            // Compute the clamped image dimensions without accounting for the source resolution.
            val clampedWidth = DrawingUtils.clampImageWidthToMaximum(width, -1, null)
            val clampedHeight = DrawingUtils.clampImageHeightToMaximum(height, -1, null)
            if (metadata.mimeType == MIME_TYPE_JPEG) {
                outFormat = CompressFormat.JPEG
            } else if (metadata.mimeType == MIME_TYPE_PNG) {
                outFormat = CompressFormat.PNG
            }

            val array: ByteArray
            if (outFormat == CompressFormat.JPEG || outFormat == CompressFormat.PNG) {
                // The original bytes are passed through only if the image is within the clamped
                // size, has NORMAL EXIF orientation and needs no rotation. UNDEFINED orientation
                // also forces a re-encode.
                if (width != clampedWidth || height != clampedHeight || metadata.exifOrientation != ExifInterface.ORIENTATION_NORMAL || normalizedRotation != 0) {
                    // We need to re-encode the bitmap.
                    // Image width/height will most likely have been changed, if at least one of the dimensions was larger than the maximum.
                    var bitmap = decodeBitmap(
                        metadata,
                        inputStreamFactory,
                        name,
                        requiredTargetWidth = clampedWidth,
                        requiredTargetHeight = clampedHeight
                    )
                    if (normalizedRotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(normalizedRotation.toFloat())
                        bitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    }
                    // The dimensions are taken from the rotated bitmap, so they match the encoded
                    // bytes.
                    width = bitmap.width
                    height = bitmap.height
                    val outputStream = ByteArrayOutputStream()
                    // A PNG source always stays PNG. A JPEG source switches to PNG only if the
                    // decoded bitmap reports alpha, so transparency is kept.
                    if (outFormat != CompressFormat.PNG && !bitmap.hasAlpha()) {
                        outFormat = CompressFormat.JPEG
                        bitmap.compress(CompressFormat.JPEG, JPEG_QUALITY, outputStream)
                    } else {
                        outFormat = CompressFormat.PNG
                        bitmap.compress(CompressFormat.PNG, PNG_QUALITY, outputStream)
                    }
                    // The bitmap is no longer needed once it has been compressed into the buffer,
                    // so its pixel memory is released right away.
                    bitmap.recycle()
                    array = outputStream.toByteArray()
                } else {
                    // We do not want to re-encode the bitmap since it has a supported format and the dimensions are already compatible with the MSC.
                    // We just copy the data as is.
                    // The MSC will deal with extracting the proper dimensions anyway.
                    val inputStream = inputStreamFactory()
                    array = FileUtils.readToArray(inputStream)
                    inputStream.close()
                }
            } else {
                // The output format is unknown, or not supported by the MSC. We convert the output format ourselves.
                var bitmap =
                    decodeBitmap(
                        metadata,
                        inputStreamFactory,
                        name,
                        requiredTargetWidth =
                            clampedWidth,
                        requiredTargetHeight =
                            clampedHeight
                    )
                if (normalizedRotation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(normalizedRotation.toFloat())
                    bitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
                width = bitmap.width
                height = bitmap.height
                val outputStream = ByteArrayOutputStream()
                if (!bitmap.hasAlpha()) {
                    outFormat = CompressFormat.JPEG
                    bitmap.compress(CompressFormat.JPEG, JPEG_QUALITY, outputStream)
                } else {
                    outFormat = CompressFormat.PNG
                    bitmap.compress(CompressFormat.PNG, PNG_QUALITY, outputStream)
                }
                bitmap.recycle()
                array = outputStream.toByteArray()
            }
            // outFormat is always JPEG or PNG at this point, because every branch assigns one of
            // the two.
            return BitmapData(array, width, height, outFormat)
        }

        /**
         * Post multiply the transformation matrix with the transformation normalizing the image with the given orientation.
         *
         * @param exifOrientation `ExifInterface#Orientation`
         * @see ExifInterface.ORIENTATION_UNDEFINED
         * @see ExifInterface.ORIENTATION_NORMAL
         * @see ExifInterface.ORIENTATION_FLIP_HORIZONTAL
         * @see ExifInterface.ORIENTATION_ROTATE_180
         * @see ExifInterface.ORIENTATION_FLIP_VERTICAL
         * @see ExifInterface.ORIENTATION_TRANSPOSE
         * @see ExifInterface.ORIENTATION_ROTATE_90
         * @see ExifInterface.ORIENTATION_TRANSVERSE
         * @see ExifInterface.ORIENTATION_ROTATE_270
         */
        private fun Matrix.postNormalizeOrientation(exifOrientation: Int) =
            when (exifOrientation) {
                // UNDEFINED is treated like NORMAL and adds no transformation.
                ExifInterface.ORIENTATION_NORMAL,
                ExifInterface.ORIENTATION_UNDEFINED -> {}
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    postRotate(180f)
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    postScale(1f, -1f)
                }
                // TRANSPOSE is a mirror across the main diagonal, done as a 90 degree rotation
                // followed by a horizontal flip.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    postRotate(90f)
                    postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    postRotate(90f)
                }
                // TRANSVERSE is a mirror across the anti-diagonal, done as a 270 degree rotation
                // followed by a horizontal flip.
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    postRotate(270f)
                    postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    postRotate(270f)
                }
                else -> {}
            }
    }
}
