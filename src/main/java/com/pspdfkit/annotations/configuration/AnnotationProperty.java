package com.pspdfkit.annotations.configuration;

/** A property of an annotation that its configuration lets the user edit. */
public enum AnnotationProperty {
    /**
     * An EnumSet iterates these in declaration order, so reordering the constants changes that
     * order.
     */
    COLOR,
    THICKNESS,
    ANNOTATION_ALPHA,
    SCALE,
    MEASUREMENT_PRECISION,
    BORDER_STYLE,
    LINE_ENDS,
    LINE_ENDS_FILL_COLOR,
    ANNOTATION_NOTE,
    NOTE_ICON
}
