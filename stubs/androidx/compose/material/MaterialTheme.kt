// Stand-in for Compose Material's MaterialTheme (androidx.compose.material is not served here):
// the colours that are read, fixed.
package androidx.compose.material

import androidx.compose.ui.graphics.Color

object MaterialTheme {
    /**
     * Fixed here; Material reads colors from the enclosing theme.
     */
    val colors = Colors(onSurface = Color(0xFF1F1F1F))
}

class Colors(val onSurface: Color)
