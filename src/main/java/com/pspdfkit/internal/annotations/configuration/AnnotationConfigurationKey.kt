package com.pspdfkit.internal.annotations.configuration

/** The settings that an annotation configuration holds. */
internal enum class AnnotationConfigurationKey {
    SUPPORTED_PROPERTIES,
    DEFAULT_THICKNESS,
    MAX_THICKNESS,
}
