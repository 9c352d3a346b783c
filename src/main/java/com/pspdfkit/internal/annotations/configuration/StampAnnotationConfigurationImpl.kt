package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration

/**
 * Reads stamp settings through the shared accessors; holds no extra state.
 */
internal class StampAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), StampAnnotationConfiguration
