// Stand-in for Compose Material's Icon (androidx.compose.material, not served here): the painter
// drawn at 24dp in the tint colour (its own colours when no tint is given), over Compose foundation.
package androidx.compose.material

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    Image(painter, contentDescription, modifier.size(24.dp),
        colorFilter = if (tint == Color.Unspecified) null else ColorFilter.tint(tint))
}
