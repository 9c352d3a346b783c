package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/** How annotation editing looks: the resize guide line's colour, width and overhang. */
public class AnnotationThemeConfiguration {

    @ColorInt
    public final int guideLineColor;
    /** Width of the guide line, in pixels. */
    public final float guideLineWidth;
    /** How far the guide line reaches past its two points, in pixels. */
    public final float guideLineIncrease;

    public AnnotationThemeConfiguration(@NonNull Context context) {
        guideLineColor = ContextCompat.getColor(context, R.color.pspdf__color_guide_line);
        guideLineWidth = dp(context, 1);
        guideLineIncrease = dp(context, 20);
    }

    private static float dp(@NonNull Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
