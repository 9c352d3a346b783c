package com.pspdfkit.annotations.configuration;

/** The border or line width, in PDF points, new annotations of the tool start with. */
public interface AnnotationThicknessConfiguration extends AnnotationConfiguration {

    /**
     * A float, so fractional widths such as 0.5 pt can be kept.
     */
    float getDefaultThickness();
}
