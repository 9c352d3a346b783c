/*
 * Draws the main toolbar's overflow ("more") icon with a fixed drawable and label, tinted with the
 * toolbar style's text color.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.pspdfkit.R
import com.pspdfkit.internal.configuration.theming.MainToolbarStyle

internal class MainToolbarOverflowIcon(private val mainToolbarStyle: MainToolbarStyle) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint uses the text color, not a per-item icon tint, so this icon matches the
        // toolbar's text.
        Icon(
            painter = painterResource(
                R.drawable.pspdf__ic_more,
            ),
            contentDescription = "More",
            tint = Color(mainToolbarStyle.textColor),
        )
    }
}
