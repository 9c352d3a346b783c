package com.pspdfkit.configuration.page;

/** How many pages are shown side by side: one, a double-page spread, or chosen by the screen's shape. */
public enum PageLayoutMode {
    SINGLE, DOUBLE, AUTO
}
