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
        return Color.argb(Color.alpha(color),
                brighten(Color.red(color)), brighten(Color.green(color)), brighten(Color.blue(color)));
    }

    private static int brighten(int channel) {
        return channel + Math.round((255 - channel) * BRIGHTEN_FRACTION);
    }
}
