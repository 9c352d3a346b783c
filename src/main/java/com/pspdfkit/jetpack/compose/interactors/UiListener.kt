package com.pspdfkit.jetpack.compose.interactors

/**
 * Holds UI callbacks. Each one defaults to null.
 */
class UiListener(
    /**
     * Called when an immersive mode state changes.
     */
    val onImmersiveModeEnabled: ((isEnabled: Boolean) -> Unit)? = null,
)
