// Stand-in for Compose Material's Text (androidx.compose.material, not served here): the text in
// the given colour, size, font and alignment through Compose foundation's BasicText.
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
    color: Color = Color.Black,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
) {
    BasicText(text, modifier, TextStyle(color = color, fontSize = fontSize, fontFamily = fontFamily,
        textAlign = textAlign ?: TextAlign.Unspecified))
}
