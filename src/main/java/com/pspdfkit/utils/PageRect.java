package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/** A rect of a page in PDF coordinates, with where it is on the screen. */
public class PageRect {

    @NonNull private final RectF pageRect;
    @NonNull private final RectF screenRect = new RectF();

    public PageRect(@NonNull RectF pageRect) {
        // Copied, so later changes to the caller's rect leave this one as it is.
        this.pageRect = new RectF(pageRect);
    }

    /** The rect in PDF coordinates (y up: top is above bottom). */
    @NonNull
    public RectF getPageRect() {
        // Returned as is, not copied. Changes to it move the page rect, but getScreenRect follows
        // only after updateScreenRect.
        return pageRect;
    }

    public void set(@NonNull RectF pageRect) {
        this.pageRect.set(pageRect);
    }

    /** The rect in the page view's coordinates, as last updated. */
    @NonNull
    public RectF getScreenRect() {
        return screenRect;
    }

    /** Maps the page rect to the screen with the page's PDF-to-view matrix. */
    public void updateScreenRect(@NonNull Matrix pdfToViewMatrix) {
        // mapRect maps in place, so the page rect is copied first and stays in PDF coordinates.
        screenRect.set(pageRect);
        pdfToViewMatrix.mapRect(screenRect);
    }
}
