package com.pspdfkit.configuration.settings;

/** The options that the settings dialog offers. */
public enum SettingsMenuItemType {
    /**
     * One constant per option the settings dialog can offer.
     */
    PAGE_TRANSITION, PAGE_LAYOUT, SCROLL_DIRECTION, SCREEN_AWAKE
}
