package com.pspdfkit.internal.annotations.clipboard

/** Annotations copied or cut for pasting; copying needs annotation editing, which the licence refuses. */
internal class AnnotationClipboard {
    fun resetCurrentAnnotations() {
        // Nothing is ever copied.
    }
}
