// Stand-in for Compose Material's Card (androidx.compose.material is not served here), over
// Compose foundation: a white rounded surface with an optional border and a shadow.
package androidx.compose.material

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Card(
    modifier: Modifier = Modifier,
    border: BorderStroke? = null,
    elevation: Dp = 1.dp,
    content: @Composable () -> Unit,
) {
    // Fixed white, where Material's Card uses the theme's surface colour.
    val shape = RoundedCornerShape(4.dp)
    val bordered = if (border != null) Modifier.border(border, shape) else Modifier
    Box(modifier.shadow(elevation, shape).background(Color.White, shape).then(bordered).clip(shape)) {
        content()
    }
}
