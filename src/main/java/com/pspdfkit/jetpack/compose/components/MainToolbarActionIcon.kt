/*
 * Draws the icon for one main-toolbar action item. The icon, label and tint are all looked up by
 * item id from the menu configuration. Because that configuration is read through a Compose State,
 * the icon recomposes when the configuration changes.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration

internal class MainToolbarActionIcon(
    private val item: Int,
    private val configuration: State<PdfActivityMenuConfiguration>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint's alpha is overwritten with the item's icon alpha. For example, an opaque tint
        // with icon alpha 0.5 draws the icon half-transparent.
        Icon(
            painter = painterResource(
                configuration.value.getMenuItemIconId(item),
            ),
            contentDescription = configuration.value.getMenuItemTitle(item),
            tint = Color(
                configuration.value.getMenuItemIconTint(item),
            ).copy(
                alpha = configuration.value.getMenuItemIconAlpha(item),
            ),
        )
    }
}
