package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

/** The colours an annotation tool offers and starts with. */
public interface AnnotationColorConfiguration {

    /**
     * Packed ARGB colours, boxed for the list. This interface doesn't extend
     * AnnotationConfiguration, so it declares getSupportedProperties itself.
     */
    @NonNull
    List<Integer> getAvailableColors();

    @ColorInt
    int getDefaultColor();

    /** The properties the user may change with the tool. */
    @NonNull
    EnumSet<AnnotationProperty> getSupportedProperties();
}
