package com.pspdfkit.internal.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A view group over a page that knows how the page's PDF coordinates map to its own. */
public abstract class PdfViewGroup extends ViewGroup {

    /**
     * Subclasses answer the PDF accessors below; this class keeps no page state of its own, and
     * its onLayout sets no child bounds, so each child has to position itself.
     */
    public PdfViewGroup(@NonNull Context context) {
        super(context);
    }

    /** Children place themselves over the page from its PDF-to-view transformation. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** The PDF-to-view matrix, into {@code output} when given. */
    public abstract Matrix getPdfToViewTransformation(@Nullable Matrix output);

    /** The page's rectangle in PDF coordinates. */
    public abstract RectF getPdfRect();

    /** The page's current zoom. */
    public abstract float getZoomScale();
}
