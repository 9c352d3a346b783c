package com.pspdfkit.configuration.rendering;

import androidx.annotation.ColorInt;

/** How pages are rendered: on what paper colour, and whether colours are inverted. */
public class PageRenderConfiguration {

    /**
     * Public final fields, so an instance can't change once built; paperColor is an ARGB int.
     */
    @ColorInt public final int paperColor;
    public final boolean invertColors;

    public PageRenderConfiguration(@ColorInt int paperColor, boolean invertColors) {
        this.paperColor = paperColor;
        this.invertColors = invertColors;
    }
}
