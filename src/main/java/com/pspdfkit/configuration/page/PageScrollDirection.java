package com.pspdfkit.configuration.page;

/** The direction in which pages follow each other. */
public enum PageScrollDirection {
    /**
     * HORIZONTAL is the default in both configuration classes.
     */
    HORIZONTAL, VERTICAL
}
