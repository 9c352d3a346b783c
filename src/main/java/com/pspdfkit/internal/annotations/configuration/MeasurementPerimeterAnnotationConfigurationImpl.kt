/*
 * Reads a built perimeter-measurement configuration through the inherited shared accessors and
 * adds no members of its own.
 */
package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.MeasurementPerimeterAnnotationConfiguration

internal class MeasurementPerimeterAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), MeasurementPerimeterAnnotationConfiguration
