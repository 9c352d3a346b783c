package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A drawable placed in a page's PDF coordinates. The page tells it how PDF coordinates map to the
 * view it is drawn in whenever that changes.
 */
public abstract class PdfDrawable extends Drawable {

    @NonNull
    private final Matrix pdfToPageTransformation = new Matrix();

    public void updatePdfToViewTransformation(@NonNull Matrix matrix) {
        // The values are copied, so later changes to the caller's matrix have no effect.
        pdfToPageTransformation.set(matrix);
        invalidateSelf();
    }

    /** The current mapping from PDF to view coordinates. */
    @NonNull
    public Matrix getPdfToPageTransformation() {
        // This is the live matrix, not a copy.
        return pdfToPageTransformation;
    }
}
