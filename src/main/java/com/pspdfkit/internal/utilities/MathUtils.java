package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.Size;

/** Small numeric and geometry helpers. */
public final class MathUtils {

    private MathUtils() {
    }

    /** The value kept within min and max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The value kept within min and max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The smallest power of two that is at least the value (1 for values below 2). */
    public static int ceilToPowerOf2(int value) {
        return value <= 1 ? 1 : Integer.highestOneBit(value - 1) << 1;
    }

    /** The size of the box that holds a rectangle of the given size turned by {@code degrees}. */
    @NonNull
    public static Size getRotatedSize(@NonNull Size size, float degrees) {
        final double radians = Math.toRadians(degrees);
        final double cos = Math.abs(Math.cos(radians));
        final double sin = Math.abs(Math.sin(radians));
        return new Size((float) (size.width * cos + size.height * sin), (float) (size.width * sin + size.height * cos));
    }
}
