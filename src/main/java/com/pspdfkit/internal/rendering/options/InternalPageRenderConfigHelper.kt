package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import android.graphics.RectF
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.drawable.PdfDrawable

/**
 * Render options for a whole page. The engine stand-in renders every page whole, with its
 * annotations' appearances, so the region, renderer context, redaction preview, excluded types
 * and rotation offset are taken but change nothing.
 */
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
    rotationOffset: Int?
): InternalPageRenderConfig =
    InternalPageRenderConfig(document, pageIndex, bitmap, pageRenderConfiguration, documentEditor, drawables)
