package com.pspdfkit.configuration.page;

/** How many pages are shown side by side: one, two, or as the screen's orientation suits. */
public enum PageLayoutMode {
    /**
     * AUTO is what the constructors that take no layout mode pick.
     */
    SINGLE, DOUBLE, AUTO
}
