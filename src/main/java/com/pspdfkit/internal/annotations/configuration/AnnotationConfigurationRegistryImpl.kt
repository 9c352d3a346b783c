package com.pspdfkit.internal.annotations.configuration

import com.pspdfkit.annotations.configuration.AnnotationConfiguration
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/** The fragment's configurations of the annotation tools, by tool and variant; a tool without one takes the built-in defaults. */
internal class AnnotationConfigurationRegistryImpl : AnnotationConfigurationRegistry {

    /**
     * The same tool with different variants gives separate entries.
     */
    private val configurations = mutableMapOf<Pair<AnnotationTool, AnnotationToolVariant>, AnnotationConfiguration>()

    fun put(annotationTool: AnnotationTool, toolVariant: AnnotationToolVariant, configuration: AnnotationConfiguration) {
        configurations[annotationTool to toolVariant] = configuration
    }

    /**
     * A null variant means the default variant. A configuration of another class than the one
     * asked for reads as null, not as a cast failure.
     */
    override fun <T> get(annotationTool: AnnotationTool, toolVariant: AnnotationToolVariant?, configurationClass: Class<T>): T? =
        configurations[annotationTool to (toolVariant ?: AnnotationToolVariant.defaultVariant())]
            ?.takeIf { configurationClass.isInstance(it) }
            ?.let { configurationClass.cast(it) }
}
