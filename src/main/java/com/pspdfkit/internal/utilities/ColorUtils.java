package com.pspdfkit.internal.utilities;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public final class ColorUtils {

    /** How far brightenColor moves each channel towards white. */
    private static final float BRIGHTEN_FRACTION = 0.4f;

    private ColorUtils() {
    }

    /** The colour moved part of the way towards white, keeping its alpha. */
    @ColorInt
    public static int brightenColor(@ColorInt int color) {
        return lightenColor(color, BRIGHTEN_FRACTION);
    }

    /** The colour moved the fraction (0 to 1) of the way towards white, keeping its alpha. */
    @ColorInt
    public static int lightenColor(@ColorInt int color, float fraction) {
        return Color.argb(Color.alpha(color), lighten(Color.red(color), fraction),
                lighten(Color.green(color), fraction), lighten(Color.blue(color), fraction));
    }

    private static int lighten(int channel, float fraction) {
        // Example: channel 100 with fraction 0.4 gives 100 + round(155 × 0.4) = 162; fraction 1
        // gives 255, and 0 leaves it as it is.
        return channel + Math.round((255 - channel) * fraction);
    }
}
