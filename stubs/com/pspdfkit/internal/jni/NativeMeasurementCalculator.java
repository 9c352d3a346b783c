package com.pspdfkit.internal.jni;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Stand-in for the PDF engine's measurement calculator: lengths and areas of shapes given in PDF
 * points (1/72 in), in the real-world unit of a scale. Too few points give NaN.
 */
public final class NativeMeasurementCalculator {

    private NativeMeasurementCalculator() {
    }

    /** Length of the polyline through the points. */
    public static double getMeasurementDistance(ArrayList<PointF> points, NativeMeasurementScale scale) {
        if (points.size() < 2) {
            return Double.NaN;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += Math.hypot(points.get(i).x - points.get(i - 1).x, points.get(i).y - points.get(i - 1).y);
        }
        return length * realUnitsPerPoint(scale);
    }

    /** Area of the polygon through the points (shoelace formula). */
    public static double getMeasurementArea(ArrayList<PointF> points, NativeMeasurementScale scale) {
        if (points.size() < 3) {
            return Double.NaN;
        }
        double twiceArea = 0;
        for (int i = 0; i < points.size(); i++) {
            PointF a = points.get(i);
            PointF b = points.get((i + 1) % points.size());
            twiceArea += (double) a.x * b.y - (double) b.x * a.y;
        }
        double factor = realUnitsPerPoint(scale);
        return Math.abs(twiceArea) / 2 * factor * factor;
    }

    /** Area of the ellipse in a bounding box of the given size. */
    public static double getMeasurementCircularArea(double width, double height, NativeMeasurementScale scale) {
        double factor = realUnitsPerPoint(scale);
        return Math.PI * width / 2 * height / 2 * factor * factor;
    }

    /** How many of the scale's real-world units one PDF point stands for. */
    private static double realUnitsPerPoint(NativeMeasurementScale scale) {
        return pageUnitsPerPoint(scale.unitFrom) * scale.valueTo / scale.valueFrom;
    }

    private static double pageUnitsPerPoint(NativeUnitFrom unit) {
        switch (unit) {
            case IN:
                return 1.0 / 72;
            case MM:
                return 25.4 / 72;
            case CM:
                return 2.54 / 72;
            default:
                return 1;
        }
    }
}
