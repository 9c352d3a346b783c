// Stand-in for Compose Material's FloatingActionButton and FloatingActionButtonDefaults
// (androidx.compose.material, not served here): a round, raised, clickable button over Compose
// foundation, its content centred. Only the resting elevation is drawn.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class FloatingActionButtonElevation internal constructor(internal val defaultElevation: Dp)

object FloatingActionButtonDefaults {
    @Composable
    fun elevation(defaultElevation: Dp = 6.dp): FloatingActionButtonElevation = FloatingActionButtonElevation(defaultElevation)
}

@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .size(56.dp)
            .shadow(elevation.defaultElevation, CircleShape)
            .background(backgroundColor, CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
