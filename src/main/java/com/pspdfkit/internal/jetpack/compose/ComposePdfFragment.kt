package com.pspdfkit.internal.jetpack.compose

import android.os.Bundle
import android.view.View
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.jetpack.compose.interactors.DocumentManager
import com.pspdfkit.ui.PdfUiFragment

/** The PDF screen that a Compose document view shows: it tells the document manager's listeners. */
internal class ComposePdfFragment : PdfUiFragment() {

    /**
     * Must be set before the fragment's callbacks fire. While it is null, every event is dropped.
     */
    var documentManager: DocumentManager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If pdfFragment is null here, no annotation updates are forwarded for this view.
        pdfFragment?.addOnAnnotationUpdatedListener(object : AnnotationProvider.OnAnnotationUpdatedListener {
            override fun onAnnotationCreated(annotation: Annotation) {}

            override fun onAnnotationUpdated(annotation: Annotation) {
                // Only updates are forwarded. Creation, removal and z-order changes are ignored.
                documentManager?.annotationListener?.onAnnotationUpdated?.invoke(annotation)
            }

            override fun onAnnotationRemoved(annotation: Annotation) {}

            override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) {}
        })
    }

    override fun onDocumentLoaded(document: PdfDocument) {
        // Any null link in this chain, whether manager, listener or callback, drops the event
        // silently.
        documentManager?.documentListener?.onDocumentLoaded?.invoke(document)
    }

    override fun onPageChanged(document: PdfDocument, pageIndex: Int) {
        documentManager?.documentListener?.onPageChanged?.invoke(document, pageIndex)
    }
}
