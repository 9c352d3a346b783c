/*
 * Click handler for one main-toolbar action item, used as a plain callback. It forwards the item
 * id to the document fragment for handling.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.runtime.State

import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration
import com.pspdfkit.jetpack.compose.interactors.DocumentState

internal class MainToolbarActionClick(
    private val item: Int,
    private val documentState: DocumentState,
    private val configuration: State<PdfActivityMenuConfiguration>,
) : () -> Unit {
    override fun invoke() {
        // The configuration State is read when the click happens, so an item disabled after
        // creation is ignored and the fragment never sees its id.
        if (configuration.value.isMenuItemEnabled(item)) {
            documentState.fragment.implementation.onOptionsItemSelectedById(item)
        }
    }
}
