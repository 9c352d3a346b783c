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
}
