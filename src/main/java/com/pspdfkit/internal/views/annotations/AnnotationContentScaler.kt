package com.pspdfkit.internal.views.annotations

import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.model.PdfRect

/** Scales what an annotation shows (for example its text) along with its bounding box. */
internal interface AnnotationContentScaler {
    /**
     * Whether content scaling applies to this annotation in this edit mode. The event may be null.
     */
    fun isContentScalingAvailable(annotation: Annotation, mode: EditMode, configuration: PdfConfiguration, event: MotionEvent?): Boolean

    /** The annotation's box changed from [oldBoundingBox] to [newBoundingBox]. */
    fun scale(annotation: Annotation, oldBoundingBox: PdfRect, newBoundingBox: PdfRect)
}
