package com.pspdfkit.internal.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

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
        // The matrix expects unzoomed view points, so the zoom is divided out first: at pageScale
        // 2, view point (200, 100) becomes (100, 50) before mapping. A pageScale of 0 gives
        // infinite coordinates.
        final float[] point = {viewPoint.x / pageScale, viewPoint.y / pageScale};
        viewToPdfMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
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
        // If pdfToView cannot be inverted, invert leaves viewToPdf as the identity.
        pdfToView.invert(viewToPdf);
        viewToPdf.mapRect(rect);
        // mapRect gives a sorted rect with top < bottom; swapping top and bottom gives the PDF
        // form. For example, mapped (10, 20, 30, 40) becomes left 10, top 40, right 30, bottom 20.
        rect.set(rect.left, rect.bottom, rect.right, rect.top);
    }

    /** Converts the point, in place, from view to PDF coordinates. */
    public static void convertViewPointToPdfPoint(@NonNull PointF point, @NonNull Matrix pdfToView) {
        final Matrix viewToPdf = new Matrix();
        // If pdfToView cannot be inverted, viewToPdf stays the identity and the point is left
        // unchanged.
        pdfToView.invert(viewToPdf);
        final float[] values = {point.x, point.y};
        viewToPdf.mapPoints(values);
        point.set(values[0], values[1]);
    }

    /** Converts the PDF rect (top > bottom) to view coordinates (top < bottom) into the target. */
    public static void convertPdfRectToViewRect(@NonNull RectF pdfRect, @NonNull RectF target, @NonNull Matrix pdfToView) {
        target.set(pdfRect);
        convertPdfRectToViewRect(target, pdfToView);
    }

    /** Converts the PDF rect, in place, to view coordinates. */
    public static void convertPdfRectToViewRect(@NonNull RectF rect, @NonNull Matrix pdfToView) {
        // Sorting puts the PDF rect's top > bottom into top < bottom, so the result is a view
        // rect.
        rect.sort();
        pdfToView.mapRect(rect);
    }

    /** A length in PDF units as a length in view pixels, by the matrix's horizontal scale. */
    public static float transformSize(float size, @NonNull Matrix pdfToView) {
        final float[] values = new float[9];
        pdfToView.getValues(values);
        // This is the length of the unit x vector after mapping, so rotation does not change it. A
        // 90 degree rotation at scale 2 has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return size * (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** A length in view pixels as a length in PDF units: the inverse of {@link #transformSize}. */
    public static float convertViewSizeToPdfSize(float size, @NonNull Matrix pdfToView) {
        // A matrix that scales x to zero gives an infinite size.
        return size / transformSize(1f, pdfToView);
    }
}
