package com.pspdfkit.annotations.configuration;

/** Properties of an annotation that a configuration lets the user change. */
public enum AnnotationProperty {
    COLOR,
    NOTE_ICON
}
