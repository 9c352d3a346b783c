/*
 * Draws one overflow-menu row: the item's icon, an 8 dp gap, then its title, all looked up by item
 * id. The configuration is a plain object, not a State, so the row shows the values it held when
 * this object was built. The icon takes the item's own tint and alpha, while the title uses the
 * toolbar style's text color.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.pspdfkit.internal.configuration.theming.MainToolbarStyle
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration

internal class MainToolbarOverflowItemContent(
    private val configuration: PdfActivityMenuConfiguration,
    private val item: Int,
    private val mainToolbarStyle: MainToolbarStyle,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Alpha and the tint color filter are applied separately, so a semi-transparent item keeps
        // its tint and is dimmed as a whole.
        Image(
            painter = painterResource(configuration.getMenuItemIconId(item)),
            contentDescription = configuration.getMenuItemTitle(item),
            alpha = configuration.getMenuItemIconAlpha(item),
            colorFilter = ColorFilter.tint(
                Color(configuration.getMenuItemIconTint(item)),
            ),
        )
        // Fixed horizontal gap that keeps the title from touching the icon in the row.
        Spacer(
            Modifier.width(
                8.dp,
            ),
        )
        // A null title is shown as an empty string, so the row still lays out with only its icon.
        Text(
            text = configuration.getMenuItemTitle(item) ?: "",
            color = Color(mainToolbarStyle.textColor),
        )
    }
}
