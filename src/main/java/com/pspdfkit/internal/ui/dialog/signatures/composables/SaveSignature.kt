package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pspdfkit.R

/** Chip that toggles whether the accepted signature is also stored; filled while checked. */
@Composable
internal fun SaveSignature(isVisible: Boolean, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // While not visible the chip animates out and takes no space.
    AnimatedVisibility(isVisible, modifier = modifier) {
        val shape = RoundedCornerShape(16.dp)
        Row(
            modifier = Modifier
                .toggleable(value = isChecked, role = Role.Checkbox, onValueChange = onCheckedChange)
                .border(1.dp, colorResource(R.color.pspdf__color_black), shape)
                .background(if (isChecked) colorResource(R.color.pspdf__color_teal) else Color.Transparent, shape)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            BasicText(stringResource(R.string.pspdf__signature_save), style = TextStyle(color = colorResource(R.color.pspdf__color_black)))
        }
    }
}
