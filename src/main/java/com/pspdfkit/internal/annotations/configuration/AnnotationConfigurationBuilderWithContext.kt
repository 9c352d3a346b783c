package com.pspdfkit.internal.annotations.configuration

import android.content.Context
import com.pspdfkit.annotations.configuration.AnnotationConfiguration
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.util.EnumSet

/**
 * Base of the configuration builders: collects the settings for the given tool, starting with the
 * properties it supports.
 */
internal abstract class AnnotationConfigurationBuilderWithContext<T : AnnotationConfiguration.Builder<*>>(
    protected val context: Context,
    protected val annotationTool: AnnotationTool,
    vararg supportedProperties: AnnotationProperty,
) {

    /**
     * Each builder fills its own map; its settings are put in here until it builds.
     */
    protected val properties = AnnotationConfigurationMap()

    /**
     * EnumSet.noneOf plus addAll works when no properties are given, where EnumSet.copyOf of an
     * empty collection throws.
     */
    init {
        properties.put(
            AnnotationConfigurationKey.SUPPORTED_PROPERTIES,
            EnumSet.noneOf(AnnotationProperty::class.java).apply { addAll(supportedProperties) }
        )
    }

    /** Brings the settings in line before they are built: a default thickness stays within the maximum. */
    protected fun prepareForBuild() {
        // Both the maximum and the default must be set, or nothing changes. A default of 40 with a
        // maximum of 20 becomes 20.
        val max = properties.get(AnnotationConfigurationKey.MAX_THICKNESS) as? Float ?: return
        val thickness = properties.get(AnnotationConfigurationKey.DEFAULT_THICKNESS) as? Float ?: return
        if (thickness > max) properties.put(AnnotationConfigurationKey.DEFAULT_THICKNESS, max)
    }
}
