package com.pspdfkit.internal.configuration.theming;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/** The colours in which annotations are drawn over the pages, from the app's resources. */
public class AnnotationThemeConfiguration {

    @ColorInt public final int linkAnnotationBackgroundColor;
    @ColorInt public final int linkAnnotationBorderColor;
    @ColorInt public final int linkAnnotationHighlightBackgroundColor;
    @ColorInt public final int linkAnnotationHighlightBorderColor;

    public AnnotationThemeConfiguration(@NonNull Context context) {
        linkAnnotationBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_background_color);
        linkAnnotationBorderColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_border_color);
        linkAnnotationHighlightBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_highlight_background_color);
        linkAnnotationHighlightBorderColor = ContextCompat.getColor(context, R.color.pspdf__link_annotation_highlight_border_color);
    }
}
