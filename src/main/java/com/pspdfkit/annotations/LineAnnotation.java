package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.Arrays;
import java.util.List;

/** A straight line between two points (/Line). */
public class LineAnnotation extends BaseLineAnnotation {

    public LineAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The start and end point of the line; (0, 0) for one the line lacks. */
    @NonNull
    public Pair<PointF, PointF> getPoints() {
        final List<PointF> points = readPoints();
        // A line the engine holds with fewer than two points still yields a pair, padded with (0,
        // 0). Points past the second are ignored.
        return new Pair<>(points.size() > 0 ? points.get(0) : new PointF(), points.size() > 1 ? points.get(1) : new PointF());
    }

    public void setPoints(@NonNull PointF start, @NonNull PointF end) {
        // Writes exactly two points, start first. getPoints takes index 0 as the start, so this
        // order must stay.
        writePoints(Arrays.asList(start, end));
    }

    /**
     * Whether the line calibrates the scale of measurements; only the scale calibration tool, which
     * measurement's licence keeps off, draws such a line, so a line read from a file is not one.
     */
    public boolean isCalibration() {
        return false;
    }
}
