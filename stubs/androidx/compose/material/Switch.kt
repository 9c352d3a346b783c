// Stand-in for Compose Material's Switch and SwitchDefaults (androidx.compose.material, not served
// here): a track with a thumb at its end for the checked state, toggled by a click, over Compose
// foundation.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

class SwitchColors internal constructor(internal val checkedThumbColor: Color)

object SwitchDefaults {
    fun colors(checkedThumbColor: Color) = SwitchColors(checkedThumbColor)
}

@Composable
fun Switch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier = Modifier, colors: SwitchColors) {
    // Click only: Material's Switch can also be dragged and animates its thumb.
    Box(
        modifier.toggleable(checked, enabled = onCheckedChange != null, role = Role.Switch) { onCheckedChange?.invoke(it) }
            .size(48.dp, 28.dp).background(Color.LightGray, CircleShape),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Box(Modifier.size(28.dp).background(if (checked) colors.checkedThumbColor else Color.White, CircleShape))
    }
}
