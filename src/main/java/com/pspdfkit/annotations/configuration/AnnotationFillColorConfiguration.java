package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;

/** The colour new annotations of the tool are filled with. */
public interface AnnotationFillColorConfiguration extends AnnotationConfiguration {

    @ColorInt
    int getDefaultFillColor();
}
