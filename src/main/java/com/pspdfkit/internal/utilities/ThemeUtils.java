package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/** Reads colours from the context's theme. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The theme's window background colour, or white if the theme gives none. */
    @ColorInt
    public static int getDefaultBackgroundColor(@NonNull Context context) {
        // colorBackground is read with white as the fallback, so a theme without it still gives an
        // opaque colour.
        return getThemeColor(context, android.R.attr.colorBackground, android.R.color.white);
    }

    /** The colour the theme gives the attribute, or black if it gives none. */
    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int attribute) {
        return getThemeColor(context, attribute, android.R.color.black);
    }

    /** The colour the theme gives the attribute, or the default colour resource if it gives none. */
    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int attribute, @ColorRes int defaultColor) {
        final TypedValue value = new TypedValue();
        // Passing true follows references to the final value. The type check turns away values
        // that are not plain colours, such as a drawable or a colour state list file, whose data
        // would not be a colour.
        if (context.getTheme().resolveAttribute(attribute, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // Reached when the attribute is missing or is not a colour.
        return ContextCompat.getColor(context, defaultColor);
    }
}
