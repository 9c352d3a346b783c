package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.drawable.PdfDrawable

/**
 * Render options for a page, or for the part of it that falls on the bitmap when region places
 * the page. The engine stand-in renders pages with their annotations' appearances, less the excluded
 * types and annotations; the renderer context, redaction preview and rotation offset change nothing.
 */
@JvmOverloads
fun createRenderOptionsFromJava(
    document: InternalPdfDocument,
    pageIndex: Int,
    bitmap: Bitmap,
    region: RectF?,
    pageRenderConfiguration: PageRenderConfiguration,
    rendererContext: Int,
    documentEditor: NativeDocumentEditor?,
    redactionAnnotationPreviewEnabled: Boolean,
    excludedAnnotationTypes: List<AnnotationType>,
    drawables: List<PdfDrawable>,
    rotationOffset: Int?,
    excludedAnnotations: List<Annotation> = emptyList()
): InternalPageRenderConfig =
    InternalPageRenderConfig(document, pageIndex, bitmap, region, pageRenderConfiguration, documentEditor, drawables,
        excludedAnnotationTypes, excludedAnnotations)
