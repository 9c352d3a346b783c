package com.pspdfkit.internal.jetpack.compose

import com.pspdfkit.jetpack.compose.interactors.DocumentConnection

/**
 * Holds no state. It only gives the DocumentConnection interface a concrete type.
 */
internal class DocumentConnectionImpl : DocumentConnection
