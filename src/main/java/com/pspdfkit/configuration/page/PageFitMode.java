package com.pspdfkit.configuration.page;

/** How a page is scaled to the view. */
public enum PageFitMode {
    /**
     * FIT_TO_SCREEN is the default in both configuration classes.
     */
    FIT_TO_WIDTH, FIT_TO_SCREEN
}
