package com.pspdfkit.ui.settings

import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode

/** The settings dialog's presets: pages scrolled continuously down, or jumped through sideways. */
enum class Preset(private val scrollDirection: PageScrollDirection, private val scrollMode: PageScrollMode) {
    VERTICAL(PageScrollDirection.VERTICAL, PageScrollMode.CONTINUOUS),
    HORIZONTAL(PageScrollDirection.HORIZONTAL, PageScrollMode.PER_PAGE);

    /**
     * Both direction and mode must match. Other pairings, like vertical per page, match no preset.
     */
    fun matches(options: SettingsOptions) =
        options.scrollDirection == scrollDirection && options.scrollMode == scrollMode

    /** The options with this preset's scroll direction and mode. */
    fun applyTo(options: SettingsOptions) = options.copy(scrollDirection = scrollDirection, scrollMode = scrollMode)
}
