package com.pspdfkit.jetpack.compose.interactors

/**
 * The listener sets a document manager gets when none is given: each callback left unset.
 */
object DefaultListeners {
    /**
     * Each call returns a new instance, so no set is shared.
     */
    fun documentListeners() = DocumentListener()

    fun annotationListeners() = AnnotationListener()

    fun uiListeners() = UiListener()
}
