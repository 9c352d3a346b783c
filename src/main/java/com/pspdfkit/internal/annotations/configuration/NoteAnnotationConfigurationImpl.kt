package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration

/**
 * Reads note settings through the shared accessors; holds no extra state.
 */
internal class NoteAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), NoteAnnotationConfiguration
