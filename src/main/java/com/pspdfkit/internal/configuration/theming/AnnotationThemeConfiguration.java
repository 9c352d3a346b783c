package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * The colours in which annotations are drawn over the pages, and the resize guide line of
 * annotation editing, from the app's resources.
 */
public class AnnotationThemeConfiguration {

    @ColorInt public final int linkAnnotationBackgroundColor;
    @ColorInt public final int linkAnnotationBorderColor;
    @ColorInt public final int linkAnnotationHighlightBackgroundColor;
    @ColorInt public final int linkAnnotationHighlightBorderColor;
    @ColorInt public final int guideLineColor;
    /** Width of the guide line, in pixels. */
    public final float guideLineWidth;
    /** How far the guide line reaches past its two points, in pixels. */
    public final float guideLineIncrease;
    /** Width of the selection's border, in pixels; under 1 none is drawn. */
    public final float selectionBorderWidth;
    /** Radius of the selection's scale handles, in pixels. */
    public final int selectionScaleHandleRadius;

    /**
     * Read once: a later change of resources or display density needs a new instance.
     */
    public AnnotationThemeConfiguration(@NonNull Context context) {
        linkAnnotationBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_background_color);
        linkAnnotationBorderColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_border_color);
        linkAnnotationHighlightBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_highlight_background_color);
        linkAnnotationHighlightBorderColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_highlight_border_color);
        guideLineColor = ContextCompat.getColor(context, R.color.pspdf__color_guide_line);
        // Sizes are given in dp and turned into pixels for this display: at density 2, 1 dp is 2
        // px and 20 dp is 40 px.
        guideLineWidth = dp(context, 1);
        guideLineIncrease = dp(context, 20);
        selectionBorderWidth = dp(context, 1);
        // Rounded to whole pixels: 8 dp at density 1.33 gives 10.64, so 11.
        selectionScaleHandleRadius = Math.round(dp(context, 8));
    }

    /**
     * Converts dp to pixels with the display metrics of the context's resources.
     */
    private static float dp(@NonNull Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
