// Stand-in for the support chat SDK's theme (the SDK is not served here): the colours and text
// styles that CreateTicketCard reads, fixed; the theme function only hosts its content.
package io.intercom.android.sdk.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun IntercomTheme(content: @Composable () -> Unit) {
    content()
}

object IntercomTheme {
    val colors = IntercomColors(cardBorder = Color(0xFFDADCE0), actionContrastWhite = Color(0xFF1A4BD6))
    val typography = IntercomTypography(
        type04 = TextStyle(fontSize = 14.sp),
        type04SemiBold = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
    )
}

class IntercomColors(val cardBorder: Color, val actionContrastWhite: Color)

class IntercomTypography(val type04: TextStyle, val type04SemiBold: TextStyle)
