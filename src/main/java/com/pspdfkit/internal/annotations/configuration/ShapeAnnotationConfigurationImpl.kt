package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration

/**
 * Reads shape settings through the shared accessors; holds no extra state.
 */
internal class ShapeAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), ShapeAnnotationConfiguration
