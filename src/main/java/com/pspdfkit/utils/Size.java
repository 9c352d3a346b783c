package com.pspdfkit.utils;

/** A width and a height, in PDF points for pages. */
public final class Size {

    public final float width;
    public final float height;

    /**
     * No checks: zero or negative values are kept as given.
     */
    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
