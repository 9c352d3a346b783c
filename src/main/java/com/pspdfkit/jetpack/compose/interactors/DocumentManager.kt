package com.pspdfkit.jetpack.compose.interactors

/**
 * Groups the document, annotation and UI listener sets for a viewer.
 */
interface DocumentManager {
    /**
     * Listeners for document events.
     */
    val documentListener: DocumentListener

    /**
     * Listeners for annotation events.
     */
    val annotationListener: AnnotationListener

    /**
     * Listeners for UI events.
     */
    val uiListener: UiListener
}
