/*
 * Callback that refreshes the document's toolbar configuration without blocking the caller, by
 * running the suspending update in the given scope.
 */
package com.pspdfkit.jetpack.compose.components

import com.pspdfkit.jetpack.compose.interactors.DocumentState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MainToolbarConfigurationUpdate(
    private val coroutine: CoroutineScope,
    private val documentState: DocumentState,
) : () -> Unit {
    /**
     * Each call launches its own coroutine, so rapid calls are not merged.
     */
    override fun invoke() {
        coroutine.launch {
            documentState.updateConfiguration()
        }
    }
}
