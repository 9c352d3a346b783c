// Stand-in for Compose Material's Text (androidx.compose.material is not served here), over
// Compose foundation's BasicText: the style with the colour, size, font and alignment laid over it.
package androidx.compose.material

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = TextStyle.Default,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
) {
    // Falls back to neither LocalTextStyle nor the content colour, which Material's Text uses when
    // unset.
    BasicText(
        text = text,
        modifier = modifier,
        style = style.merge(
            TextStyle(color = color, fontSize = fontSize, fontFamily = fontFamily, textAlign = textAlign ?: TextAlign.Unspecified)
        ),
    )
}
