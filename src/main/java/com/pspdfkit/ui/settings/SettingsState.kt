package com.pspdfkit.ui.settings

import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.ui.PdfFragment

/** The options that the settings dialog shows and changes. */
data class SettingsOptions(
    val scrollDirection: PageScrollDirection,
    val scrollMode: PageScrollMode,
    val layoutMode: PageLayoutMode,
    val screenAwake: Boolean,
) {
    /** Gives the fragment these options: a configuration with them, and its view kept awake or not. */
    fun applyTo(fragment: PdfFragment) {
        // Only scroll mode, scroll direction and layout mode come from these options; the other
        // arguments are copied from the fragment's current configuration.
        val configuration = fragment.configuration
        fragment.setConfiguration(
            PdfConfiguration(
                scrollMode, scrollDirection, configuration.fitMode, configuration.pagePadding,
                configuration.isAutosaveEnabled, configuration.isCopyPasteEnabled,
                configuration.signaturePickerOrientation, layoutMode
            )
        )
        // Without a view, the screen-awake choice is not applied.
        fragment.view?.keepScreenOn = screenAwake
    }

    companion object {
        /** The fragment's current options. */
        fun from(fragment: PdfFragment) = fragment.configuration.let {
            // A fragment without a view counts as not keeping the screen on.
            SettingsOptions(it.scrollDirection, it.scrollMode, it.layoutMode, fragment.view?.keepScreenOn == true)
        }
    }
}

/** What the settings dialog shows: the options, and its colours once they are read from the theme. */
data class SettingsState(val options: SettingsOptions, val theme: SettingsThemeConfiguration? = null)
