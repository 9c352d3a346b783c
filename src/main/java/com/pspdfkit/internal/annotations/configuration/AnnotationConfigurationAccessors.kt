package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.AnnotationConfiguration
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.ui.fonts.Font
import java.util.EnumSet

/**
 * Reads a built configuration's settings for the configuration interfaces; each kind of
 * configuration names the interfaces whose settings it holds.
 */
internal open class AnnotationConfigurationAccessors(
    protected val properties: AnnotationConfigurationMap
) : AnnotationConfiguration {

    /**
     * The cast fails when the key was never put. The single-type getters below also fail on an
     * unset key, unlike getAvailableColors.
     */
    override fun getSupportedProperties(): EnumSet<AnnotationProperty> =
        @Suppress("UNCHECKED_CAST")
        (properties.get(AnnotationConfigurationKey.SUPPORTED_PROPERTIES) as EnumSet<AnnotationProperty>)

    fun getDefaultColor(): Int = properties.get(AnnotationConfigurationKey.DEFAULT_COLOR) as Int

    /**
     * Unset colours fall back to a one-item list of the default colour, so the default colour must
     * be set when the colours are not.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAvailableColors(): List<Int> =
        properties.get(AnnotationConfigurationKey.AVAILABLE_COLORS) as? List<Int> ?: listOf(getDefaultColor())

    fun getDefaultFillColor(): Int = properties.get(AnnotationConfigurationKey.DEFAULT_FILL_COLOR) as Int

    fun getDefaultThickness(): Float = properties.get(AnnotationConfigurationKey.DEFAULT_THICKNESS) as Float

    fun getDefaultAlpha(): Float = properties.get(AnnotationConfigurationKey.DEFAULT_ALPHA) as Float

    fun getDefaultTextSize(): Float = properties.get(AnnotationConfigurationKey.DEFAULT_TEXT_SIZE) as Float

    fun getDefaultFont(): Font = properties.get(AnnotationConfigurationKey.DEFAULT_FONT) as Font
}
