package com.pspdfkit.internal.annotations.configuration

/** The settings that an annotation configuration holds. */
internal enum class AnnotationConfigurationKey {
    /**
     * Holds an EnumSet of AnnotationProperty, which every builder puts at construction.
     */
    SUPPORTED_PROPERTIES,
    DEFAULT_THICKNESS,
    MAX_THICKNESS,
    DEFAULT_COLOR,
    AVAILABLE_COLORS,
    DEFAULT_FILL_COLOR,
    DEFAULT_ALPHA,
    DEFAULT_TEXT_SIZE,
    DEFAULT_FONT,
    HORIZONTAL_RESIZING,
    VERTICAL_RESIZING,
    STAMPS_FOR_PICKER,
    AVAILABLE_ICON_NAMES,
}
