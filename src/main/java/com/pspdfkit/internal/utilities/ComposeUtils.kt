package com.pspdfkit.internal.utilities

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** The pixel length in density-independent pixels. */
internal fun pxToDp(px: Float, density: Density): Dp = with(density) { px.toDp() }
