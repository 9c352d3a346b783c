/*
 * Builds the DocumentManager that Compose callers pass to the viewer, bundling the document,
 * annotation and UI listener sets into one object.
 */
@file:JvmName("DocumentManagerKt")

package com.pspdfkit.jetpack.compose.interactors

import androidx.compose.runtime.Composable
import com.pspdfkit.internal.jetpack.compose.DocumentManagerImpl

/**
 * Each listener set defaults to DefaultListeners, so a caller can override just one group; nothing
 * is remembered, so every call builds a new DocumentManagerImpl.
 */
@Composable
fun getDefaultDocumentManager(
    documentListener: DocumentListener = DefaultListeners.documentListeners(),
    annotationListener: AnnotationListener = DefaultListeners.annotationListeners(),
    uiListener: UiListener = DefaultListeners.uiListeners()
): DocumentManager =
    DocumentManagerImpl(
        documentListener,
        annotationListener,
        uiListener
    )
