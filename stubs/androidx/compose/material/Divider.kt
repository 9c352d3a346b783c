// Stand-in for Compose Material's Divider (androidx.compose.material, not served here): a line of
// the given colour and thickness across the available width, over Compose foundation.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = Color.Black.copy(alpha = 0.12f), thickness: Dp = 1.dp) {
    // Dp.Hairline isn't turned into one pixel, unlike Material's.
    Box(modifier.fillMaxWidth().height(thickness).background(color))
}
