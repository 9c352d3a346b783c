package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.AnnotationConfiguration
import com.pspdfkit.annotations.configuration.AnnotationProperty
import java.util.EnumSet

/** Reads a built configuration's settings for the configuration interfaces. */
internal open class AnnotationConfigurationAccessors(
    protected val properties: AnnotationConfigurationMap
) : AnnotationConfiguration {

    override fun getSupportedProperties(): EnumSet<AnnotationProperty> =
        @Suppress("UNCHECKED_CAST")
        (properties.get(AnnotationConfigurationKey.SUPPORTED_PROPERTIES) as EnumSet<AnnotationProperty>)
}
