/*
 * Maps settings menu items and page options to string and drawable resource ids for the settings
 * UI. The labels and the direction icon read the current options from a SettingsState, while the
 * other icons depend only on the enum value they are called on.
 */
package com.pspdfkit.ui.settings.components

import androidx.annotation.DrawableRes
import com.pspdfkit.R
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.ui.settings.SettingsState

/**
 * Returns 0, which is not a valid resource id, for any menu item type other than the three
 * handled.
 */
internal fun SettingsState.getLabel(type: SettingsMenuItemType) = when (type) {
    SettingsMenuItemType.PAGE_TRANSITION -> if (options.scrollMode == PageScrollMode.PER_PAGE) R.string.pspdf__settings_menu_jump else R.string.pspdf__settings_menu_continuous
    // Any layout mode other than SINGLE or DOUBLE falls back to the automatic label.
    SettingsMenuItemType.PAGE_LAYOUT -> when (options.layoutMode) {
        PageLayoutMode.SINGLE -> R.string.pspdf__settings_menu_single
        PageLayoutMode.DOUBLE -> R.string.pspdf__settings_menu_double
        else -> R.string.pspdf__settings_menu_auto
    }
    SettingsMenuItemType.SCROLL_DIRECTION -> if (options.scrollDirection == PageScrollDirection.HORIZONTAL) R.string.pspdf__settings_menu_horizontal else R.string.pspdf__settings_menu_vertical
    else -> 0
}

@DrawableRes
internal fun PageScrollDirection.getIcon(): Int {
    return when (this) {
        PageScrollDirection.HORIZONTAL -> R.drawable.pspdf__ic_settings_horizontal
        else -> R.drawable.pspdf__ic_settings_vertical
    }
}

internal fun SettingsMenuItemType.getTitle() = when (this) {
    SettingsMenuItemType.PAGE_TRANSITION -> R.string.pspdf__settings_menu_page_transition
    SettingsMenuItemType.PAGE_LAYOUT -> R.string.pspdf__settings_menu_page_layout
    SettingsMenuItemType.SCROLL_DIRECTION -> R.string.pspdf__settings_menu_scroll_direction
    else -> 0
}

@DrawableRes
internal fun SettingsState.getDirectionIcon(scrollMode: PageScrollMode): Int {
    // The scrollMode argument decides first, not options.scrollMode: PER_PAGE always gives the
    // jump icon whatever the direction. Otherwise options.scrollDirection picks the icon, so a
    // non-PER_PAGE mode with HORIZONTAL gives continuous_horizontal and any other direction gives
    // continuous_vertical.
    return if (scrollMode == PageScrollMode.PER_PAGE) R.drawable.pspdf__ic_settings_jump else if (options.scrollDirection == PageScrollDirection.HORIZONTAL) R.drawable.pspdf__ic_settings_continuous_horizontal else R.drawable.pspdf__ic_settings_continuous_vertical
}

@DrawableRes
internal fun PageLayoutMode.getIcon(): Int {
    return when (this) {
        PageLayoutMode.SINGLE -> R.drawable.pspdf__ic_settings_single_layout
        PageLayoutMode.DOUBLE -> R.drawable.pspdf__ic_settings_double_layout
        else -> R.drawable.pspdf__ic_settings_automatic_layout
    }
}
