/*
 * Reads a shape-annotation configuration from its properties map through the inherited shared
 * accessors. The class declares no members, so the colour, fill colour, thickness and alpha
 * interfaces it lists are served by those accessors or by the interfaces' defaults.
 */
package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration
import com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration

internal class ShapeAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), ShapeAnnotationConfiguration, AnnotationColorConfiguration,
    AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationAlphaConfiguration
