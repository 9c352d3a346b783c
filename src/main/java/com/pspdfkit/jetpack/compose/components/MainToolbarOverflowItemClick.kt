/*
 * Overflow-menu click handler that passes the item id to the given callback only if the
 * configuration marks the item enabled.
 */
package com.pspdfkit.jetpack.compose.components

import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration

internal class MainToolbarOverflowItemClick(
    private val configuration: PdfActivityMenuConfiguration,
    private val item: Int,
    private val onClick: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (configuration.isMenuItemEnabled(item)) {
            onClick(item)
        }
    }
}
