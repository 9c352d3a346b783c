/*
 * Reads a redaction-annotation configuration from its properties map using only the inherited
 * shared accessors.
 */
package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.RedactionAnnotationConfiguration

internal class RedactionAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), RedactionAnnotationConfiguration
