package com.pspdfkit.internal.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/** Converts between PDF coordinates and view coordinates with a PDF-to-view matrix. */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    /** Converts the point, in place, from PDF to view coordinates. */
    public static void convertPdfPointToViewPoint(@NonNull PointF point, @NonNull Matrix pdfToView) {
        final float[] values = {point.x, point.y};
        pdfToView.mapPoints(values);
        point.set(values[0], values[1]);
    }

    /**
     * Converts the rect, in place, from view to PDF coordinates. The result is a PDF rect: its top
     * is the upper edge, so top > bottom.
     */
    public static void convertViewRectToPdfRect(@NonNull RectF rect, @NonNull Matrix pdfToView) {
        final Matrix viewToPdf = new Matrix();
        pdfToView.invert(viewToPdf);
        viewToPdf.mapRect(rect);
        rect.set(rect.left, rect.bottom, rect.right, rect.top);
    }
}
