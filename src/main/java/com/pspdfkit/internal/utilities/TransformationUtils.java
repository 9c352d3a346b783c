package com.pspdfkit.internal.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;

/** Mapping between page view and PDF coordinates. */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    /**
     * A point of a page view zoomed by {@code pageScale}, without the zoom, mapped into PDF
     * coordinates by the matrix from unzoomed view points to PDF points.
     */
    @NonNull
    public static PointF getUnscaledViewPointAsPdfPoint(@NonNull PointF viewPoint, @NonNull Matrix viewToPdfMatrix, float pageScale) {
        final float[] point = {viewPoint.x / pageScale, viewPoint.y / pageScale};
        viewToPdfMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
