package com.pspdfkit.jetpack.compose.interactors

import android.graphics.PointF
import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument

/**
 * A class holding document callback listeners.
 */
class DocumentListener(
    val onDocumentLoaded: ((document: PdfDocument) -> Unit)? = null,
    val onDocumentLoadFailed: ((exception: Throwable) -> Unit)? = null,
    /**
     * Called before the document is saved. if the listener returns `true` the default saving will be prevented and the listener must handle the saving itself.
     */
    val onDocumentSave: ((document: PdfDocument, options: DocumentSaveOptions) -> Boolean)? = null,
    val onDocumentSaved: ((document: PdfDocument) -> Unit)? = null,
    val onDocumentSaveFailed: ((document: PdfDocument, exception: Throwable) -> Unit)? = null,
    /**
     * Called when the document save is cancelled.
     */
    val onDocumentSaveCancelled: ((document: PdfDocument) -> Unit)? = null,
    /**
     * Called when the user taps any part of the page.
     * If the function returns `true`, the event has been consumed and won't be processed any further.
     */
    val onPageClick: ((document: PdfDocument, pageIndex: Int, motionEvent: MotionEvent?, pointF: PointF?, clickedAnnotation: Annotation?) -> Boolean)? = null,
    /**
     * Called when the user taps some part of the document not on an annotation.
     * If the function returns `true`, the event has been consumed and won't be processed any further.
     */
    val onDocumentClick: (() -> Boolean)? = null,
    val onPageChanged: ((document: PdfDocument, pageIndex: Int) -> Unit)? = null,
    val onDocumentZoomed: ((document: PdfDocument, pageIndex: Int, scaleFactor: Float) -> Unit)? = null,
    val onPageUpdated: ((document: PdfDocument, pageIndex: Int) -> Unit)? = null,
)
