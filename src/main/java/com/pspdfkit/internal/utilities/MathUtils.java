package com.pspdfkit.internal.utilities;

/** Small numeric helpers. */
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
}
