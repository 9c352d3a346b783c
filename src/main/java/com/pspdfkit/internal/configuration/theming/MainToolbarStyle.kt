package com.pspdfkit.internal.configuration.theming

import android.content.Context
import androidx.core.content.ContextCompat
import com.pspdfkit.R

/** The colours of the Compose main toolbar. */
class MainToolbarStyle(context: Context) {
    /**
     * Colours are read once; a theme or configuration change needs a new instance.
     */
    val backgroundColor = ContextCompat.getColor(context, R.color.pspdf__main_toolbar_background_color)
    val textColor = ContextCompat.getColor(context, R.color.pspdf__main_toolbar_text_color)
}
