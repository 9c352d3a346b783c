package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.R
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.OnImagePickedListener
import com.pspdfkit.internal.document.image.IntentChooserPickerHolder
import com.pspdfkit.signatures.Signature
import com.pspdfkit.utils.PdfLog
import java.io.IOException

/**
 * Canvas for a signature made from an image: a tap opens the image chooser, and the picked image
 * is shown scaled to fit. The context must belong to a FragmentActivity, which hosts the chooser.
 */
class ImageElectronicSignatureCanvasView(context: Context) : SignatureCanvasView(context) {

    private var bitmap: Bitmap? = null
    private var onImagePickedListener: OnImagePickedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * context.resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, R.color.pspdf__color_black)
    }

    /**
     * Built on the first tap, not in the constructor; the activity lookup and the picker holder
     * happen once.
     */
    private val pickerHolder by lazy {
        IntentChooserPickerHolder(findActivity(context).supportFragmentManager).apply {
            setOnImagePickedListener(object : OnImagePickedListener {
                override fun onImagePicked(uri: Uri) {
                    // An unreadable or forbidden URI, or data BitmapFactory can't decode, ends as
                    // a cancel to the listener instead of an exception.
                    val picked = try {
                        // use closes the stream after decoding; a null stream gives a null bitmap.
                        context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
                    } catch (e: IOException) {
                        null
                    } catch (e: SecurityException) {
                        null
                    }
                    if (picked == null) {
                        PdfLog.w("PSPDFKit.Signatures", "The picked image could not be read: %s", uri)
                        onImagePickedListener?.onImagePickerCancelled()
                        return
                    }
                    // Only the first image reports the start; picking again just replaces the
                    // bitmap.
                    val hadImage = bitmap != null
                    bitmap = picked
                    invalidate()
                    if (!hadImage) notifySignatureStarted()
                    onImagePickedListener?.onImagePicked(uri)
                }

                override fun onImagePickerCancelled() {
                    onImagePickedListener?.onImagePickerCancelled()
                }
            })
        }
    }

    init {
        setOnClickListener { pickerHolder.startIntentChooser() }
    }

    fun setOnImagePickedListener(listener: OnImagePickedListener?) {
        onImagePickedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap
        if (image == null) {
            // Centred horizontally by textAlign; the y is the text's baseline at mid-height.
            canvas.drawText(context.getString(R.string.pspdf__signature_pick_image), width / 2f, height / 2f, paint)
            return
        }
        val matrix = Matrix()
        // The whole image fits, keeping its aspect ratio, centred: a 200×100 image in a 400×400
        // view is drawn 400×200 from y 100.
        matrix.setRectToRect(RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(image, matrix, paint)
    }

    override fun createSignature(): Signature? = bitmap?.let { Signature.createStampSignature(it, null) }

    private fun findActivity(context: Context): FragmentActivity {
        var current = context
        // Unwraps ContextWrapper layers until a FragmentActivity; any other context ends in a
        // ClassCastException.
        while (current !is FragmentActivity) {
            current = (current as ContextWrapper).baseContext
        }
        return current
    }
}
