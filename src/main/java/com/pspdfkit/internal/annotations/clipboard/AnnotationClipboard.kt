package com.pspdfkit.internal.annotations.clipboard

import com.pspdfkit.annotations.Annotation

/** Annotations copied or cut for pasting. */
internal class AnnotationClipboard {
    private val currentAnnotations = mutableListOf<Annotation>()

    fun resetCurrentAnnotations() {
        currentAnnotations.clear()
    }
}
