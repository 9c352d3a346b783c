package com.pspdfkit.internal.datastructures;

/** A quadrilateral on a page, by its four corners in PDF coordinates. */
public class Quadrilateral {

    public final float topLeftX;
    public final float topLeftY;
    public final float topRightX;
    public final float topRightY;
    public final float bottomLeftX;
    public final float bottomLeftY;
    public final float bottomRightX;
    public final float bottomRightY;

    /**
     * Arguments go top-left, top-right, bottom-left, bottom-right, each x then y; swapping two
     * pairs gives a different shape with no error.
     */
    public Quadrilateral(float topLeftX, float topLeftY, float topRightX, float topRightY,
                         float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.topRightX = topRightX;
        this.topRightY = topRightY;
        this.bottomLeftX = bottomLeftX;
        this.bottomLeftY = bottomLeftY;
        this.bottomRightX = bottomRightX;
        this.bottomRightY = bottomRightY;
    }
}
