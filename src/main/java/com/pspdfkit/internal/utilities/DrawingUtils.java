package com.pspdfkit.internal.utilities;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** Helpers for colours and rectangles when drawing. */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** The colour as it is shown: turned to grey by its luminance, then inverted in night mode. Alpha is kept. */
    @ColorInt
    public static int transformColor(@ColorInt int color, boolean toGrayscale, boolean invertColors) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (toGrayscale) {
            red = green = blue = Math.round(0.299f * red + 0.587f * green + 0.114f * blue);
        }
        if (invertColors) {
            red = 255 - red;
            green = 255 - green;
            blue = 255 - blue;
        }
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /** The colour inverted, as night mode shows it. Alpha is kept. */
    @ColorInt
    public static int invertColor(@ColorInt int color) {
        return transformColor(color, false, true);
    }

    @NonNull
    public static PointF getRectCenter(@NonNull RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }
}
