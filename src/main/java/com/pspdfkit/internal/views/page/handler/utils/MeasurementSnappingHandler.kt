package com.pspdfkit.internal.views.page.handler.utils

import android.graphics.PointF

/** Snaps the points of measurement annotations while they are edited. */
interface MeasurementSnappingHandler {
    /** The point (PDF coordinates) to use instead of [pdfPoint], or null to keep it. */
    fun snapPdfPoint(pdfPoint: PointF): PointF?
}
