package com.pspdfkit.internal.utilities;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/** Small numeric and geometry helpers. */
public final class MathUtils {

    private MathUtils() {
    }

    /** The value kept within min and max. */
    public static int clamp(int value, int min, int max) {
        // If min is above max, min is returned.
        return Math.max(min, Math.min(value, max));
    }

    /** The value kept within min and max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The smallest power of two that is at least the value (1 for values below 2). */
    public static int ceilToPowerOf2(int value) {
        // Example: 5 gives highestOneBit(4) << 1 = 8, and 8 gives highestOneBit(7) << 1 = 8.
        // Values above 2^30 give Integer.MIN_VALUE.
        return value <= 1 ? 1 : Integer.highestOneBit(value - 1) << 1;
    }

    /** The size of the box that holds a rectangle of the given size turned by {@code degrees}. */
    @NonNull
    public static Size getRotatedSize(@NonNull Size size, float degrees) {
        final double radians = Math.toRadians(degrees);
        // Absolute values keep the box positive at any angle. Example: 100 by 50 gives 50 by 100
        // at 90 degrees and about 106 by 106 at 45 degrees.
        final double cos = Math.abs(Math.cos(radians));
        final double sin = Math.abs(Math.sin(radians));
        return new Size((float) (size.width * cos + size.height * sin), (float) (size.width * sin + size.height * cos));
    }

    /** The size of the box that holds a rectangle of the given size turned by whole {@code degrees}. */
    @NonNull
    public static Size getRotatedSize(@NonNull Size size, int degrees) {
        return getRotatedSize(size, (float) degrees);
    }

    /**
     * The corners of a rectangle of the given size centred on the origin (y up), turned clockwise
     * by {@code degrees}: top left, top right, bottom right, bottom left before turning.
     */
    @NonNull
    public static List<PointF> getCornersOfRotatedRect(@NonNull Size size, int degrees) {
        final double radians = Math.toRadians(degrees);
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        final float w = size.width / 2;
        final float h = size.height / 2;
        final List<PointF> corners = new ArrayList<>(4);
        for (PointF corner : new PointF[] {new PointF(-w, h), new PointF(w, h), new PointF(w, -h), new PointF(-w, -h)}) {
            // Turns clockwise with y up. Example: at 90 degrees the top-left corner (-w, h) goes
            // to (h, w).
            corners.add(new PointF(corner.x * cos + corner.y * sin, -corner.x * sin + corner.y * cos));
        }
        return corners;
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static float min(float a, float b) {
        return Math.min(a, b);
    }

    /** Whether the two differ by less than rounding does. */
    public static boolean equal(float a, float b) {
        // An absolute tolerance of 0.0001, the same whatever the size of the values.
        return Math.abs(a - b) < 1e-4f;
    }
}
