package com.pspdfkit.internal.annotations.clipboard

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.Modules

/** Annotations copied or cut for pasting; copying needs annotation editing, which the licence refuses. */
internal class AnnotationClipboard {
    /**
     * There is no state to reset, so this does nothing.
     */
    fun resetCurrentAnnotations() {
        // Nothing is ever copied.
    }

    /** Whether there are annotations and the licence lets each of them be edited. */
    fun canAnnotationsBeCopied(annotations: List<Annotation>?): Boolean =
        !annotations.isNullOrEmpty() && annotations.all { Modules.getFeatures().canEditAnnotationWithLicense(it) }
}
