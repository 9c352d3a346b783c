package com.pspdfkit.ui.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.pspdfkit.R

/** The settings dialog's colours, borders, preset pictures and preset animations (app assets). */
class SettingsThemeConfiguration(context: Context) {
    val selectedColor = ContextCompat.getColor(context, R.color.pspdf__settings_selected_color)
    val unselectedColor = ContextCompat.getColor(context, R.color.pspdf__settings_unselected_color)
    val titleTextColor = ContextCompat.getColor(context, R.color.pspdf__settings_text_color)
    val unselectedTextColor = ContextCompat.getColor(context, R.color.pspdf__settings_unselected_text_color)
    /**
     * Dividers use the same colour as unselected options.
     */
    val dividerColor = unselectedColor
    val backgroundColor = ContextCompat.getColor(context, R.color.pspdf__settings_background_color)
    /**
     * One colour for every state.
     */
    val colorStateList: ColorStateList? = ColorStateList.valueOf(titleTextColor)
    /** The option icons keep their own colours. */
    val ignoreTint = true
    /**
     * Border widths are in pixels: 3 dp when selected and 1 dp when not. At density 2.0 that is 6
     * px and 2 px.
     */
    val selectedBorderWidth = 3 * context.resources.displayMetrics.density
    val unselectedBorderWidth = context.resources.displayMetrics.density
    /**
     * May be null, as ContextCompat.getDrawable may return null.
     */
    val verticalDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.pspdf__ic_settings_vertical)
    val horizontalDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.pspdf__ic_settings_horizontal)
    /**
     * These URLs resolve only in a web view whose client serves this domain from the app's assets,
     * for example through WebViewAssetLoader.
     */
    val animationUrlVertical = "$ASSETS_URL/pspdf__settings_vertical.html"
    val animationUrlHorizontal = "$ASSETS_URL/pspdf__settings_horizontal.html"

    private companion object {
        /** Where the web view asset loader serves the app's assets. */
        const val ASSETS_URL = "https://appassets.androidplatform.net/assets"
    }
}
