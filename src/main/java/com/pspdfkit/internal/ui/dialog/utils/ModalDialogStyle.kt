package com.pspdfkit.internal.ui.dialog.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.pspdfkit.R

/** The colours of a modal dialog's title bar. */
class ModalDialogStyle(context: Context) : DialogTitleView.DialogTitleViewStyle {
    /**
     * Both colours are read once when built; later theme changes don't reach an existing instance.
     */
    override val titleBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__settings_title_background_color)
    override val titleTextColor = ContextCompat.getColor(context, R.color.pspdf__settings_title_text_color)
}
