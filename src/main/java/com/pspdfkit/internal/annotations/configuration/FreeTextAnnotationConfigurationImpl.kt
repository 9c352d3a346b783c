package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration

/** Reads free text settings through the shared accessors, and whether the box grows with its text. */
internal class FreeTextAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), FreeTextAnnotationConfiguration, AnnotationColorConfiguration,
    AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationAlphaConfiguration,
    AnnotationTextSizeConfiguration, AnnotationFontConfiguration {

    /**
     * Reads false when unset or not a Boolean, so by default the box keeps its width.
     */
    override fun isHorizontalResizingEnabled(): Boolean =
        properties.get(AnnotationConfigurationKey.HORIZONTAL_RESIZING) as? Boolean ?: false

    /**
     * Reads true when unset, unlike horizontal resizing, so by default the box grows in height
     * with its text.
     */
    override fun isVerticalResizingEnabled(): Boolean =
        properties.get(AnnotationConfigurationKey.VERTICAL_RESIZING) as? Boolean ?: true
}
