package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.annotations.Annotation

/**
 * A class holding annotation callback listeners.
 */
class AnnotationListener(
    val onAnnotationUpdated: ((annotation: Annotation) -> Unit)? = null,
)
