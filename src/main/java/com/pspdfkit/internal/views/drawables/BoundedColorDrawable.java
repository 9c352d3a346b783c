package com.pspdfkit.internal.views.drawables;

import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

/** A solid colour with a size of its own, as a placeholder for an image of that size. */
public class BoundedColorDrawable extends ColorDrawable {

    private final int width;
    private final int height;

    public BoundedColorDrawable(@ColorInt int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }

    /**
     * A plain ColorDrawable reports -1, meaning no intrinsic size; these overrides give layouts
     * the placeholder's width and height instead.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
