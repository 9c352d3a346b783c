/*
 * Reads a sound-annotation configuration from its properties map using only the inherited shared
 * accessors.
 */
package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration

internal class SoundAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), SoundAnnotationConfiguration
