package com.pspdfkit.utils;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** A rectangle in PDF page coordinates (y up: top is above bottom). */
public class PageRect {

    @NonNull private final RectF pageRect = new RectF();

    @NonNull
    public RectF getPageRect() {
        return pageRect;
    }

    public void set(@NonNull RectF rect) {
        pageRect.set(rect);
    }

    public void set(float left, float top, float right, float bottom) {
        pageRect.set(left, top, right, bottom);
    }
}
