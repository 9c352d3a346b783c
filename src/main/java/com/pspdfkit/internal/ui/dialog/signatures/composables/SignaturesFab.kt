/*
 * Wraps a Material FloatingActionButton that shows an icon from a resource ID. The caller sets the
 * tint, the background colour and only the resting elevation, so the other elevation states keep
 * the library defaults.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

@Composable
fun SignaturesFab(
    modifier: Modifier = Modifier,
    icon: Int,
    tint: Color,
    backgroundColor: Color,
    elevation: Dp,
    onClick: () -> Unit,
) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        backgroundColor = backgroundColor,
        elevation = FloatingActionButtonDefaults.elevation(defaultElevation = elevation),
    ) {
        // The icon must be a resource ID that painterResource can load.
        Icon(painter = painterResource(id = icon), contentDescription = "", tint = tint)
    }
}
