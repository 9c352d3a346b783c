package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.ColorInt;

/** Controls the annotation creation mode: its tool and the settings new annotations take. */
public interface AnnotationCreationController {

    /**
     * A packed ARGB int. getFillColor gives the fill in the same form.
     */
    @ColorInt
    int getColor();

    @ColorInt
    int getFillColor();

    /** The text size of new free text, in PDF points. */
    float getTextSize();

    /** The opacity of new annotations, 0 to 1. */
    float getAlpha();
}
