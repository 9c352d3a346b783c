package com.pspdfkit.utils;

/** Insets of a rectangle's four edges. */
public class EdgeInsets {

    public final float top;
    public final float left;
    public final float bottom;
    public final float right;

    /**
     * The order is top, left, bottom, right, unlike RectF's left, top, right, bottom.
     */
    public EdgeInsets(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
