// Stand-in for Compose Material's RadioButton and RadioButtonDefaults (androidx.compose.material,
// not served here): a clickable ring, filled in its selected colour when selected, over Compose
// foundation.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

class RadioButtonColors internal constructor(internal val selectedColor: Color, internal val unselectedColor: Color)

object RadioButtonDefaults {
    fun colors(selectedColor: Color, unselectedColor: Color) = RadioButtonColors(selectedColor, unselectedColor)
}

@Composable
fun RadioButton(selected: Boolean, onClick: (() -> Unit)?, modifier: Modifier = Modifier, colors: RadioButtonColors) {
    // Switches colour at once, with no animation or 48dp minimum size, unlike Material's
    // RadioButton.
    val color = if (selected) colors.selectedColor else colors.unselectedColor
    Box(
        modifier.selectable(selected, enabled = onClick != null, role = Role.RadioButton) { onClick?.invoke() },
        contentAlignment = Alignment.Center
    ) {
        Box(Modifier.size(20.dp).border(2.dp, color, CircleShape).padding(5.dp)
            .background(if (selected) color else Color.Transparent, CircleShape))
    }
}
