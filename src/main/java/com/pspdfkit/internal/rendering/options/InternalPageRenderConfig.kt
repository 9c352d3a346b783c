package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.drawable.PdfDrawable

/** What to render of a page, into which bitmap, and how. */
data class InternalPageRenderConfig(
    val document: InternalPdfDocument,
    val pageIndex: Int,
    val bitmap: Bitmap,
    /** Where the whole page lies in the bitmap, in its pixels (it may reach beyond it); null: the bitmap. */
    val region: RectF?,
    val pageRenderConfiguration: PageRenderConfiguration,
    /** Where the page comes from while the document is being edited, else null. */
    val documentEditor: NativeDocumentEditor?,
    /** Drawn over the page, in PDF points. */
    val drawables: List<PdfDrawable>,
    /** Annotation types left out of the page. */
    val excludedAnnotationTypes: List<AnnotationType> = emptyList(),
    /** Annotations left out of the page (the overlay draws them). */
    val excludedAnnotations: List<Annotation> = emptyList()
)
