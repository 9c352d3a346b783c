package com.pspdfkit.configuration.page;

/** How pages scroll: page by page or continuously. */
public enum PageScrollMode {
    /**
     * PER_PAGE is the default in both configuration classes.
     */
    PER_PAGE, CONTINUOUS
}
