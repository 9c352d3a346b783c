package com.pspdfkit.jetpack.compose.interactors

/**
 * The connection between a [DocumentState] and the document it shows.
 */
interface DocumentConnection
