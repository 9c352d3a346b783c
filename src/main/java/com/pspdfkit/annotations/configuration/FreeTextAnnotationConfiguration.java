package com.pspdfkit.annotations.configuration;

/** Settings for free text annotations. */
public interface FreeTextAnnotationConfiguration extends AnnotationConfiguration {

    /** Whether the text box grows and shrinks in width with its text. */
    boolean isHorizontalResizingEnabled();

    /** Whether the text box grows and shrinks in height with its text. */
    boolean isVerticalResizingEnabled();
}
