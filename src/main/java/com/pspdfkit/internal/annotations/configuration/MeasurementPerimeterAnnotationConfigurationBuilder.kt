/*
 * Builds the perimeter-measurement configuration for the line tool, fixing the properties its UI
 * may edit: colour, thickness, alpha, scale, precision, border style, line ends and their fill
 * colour. The context-aware base class holds the properties map, and build() completes that map
 * before passing it to the read-only Impl.
 */
package com.pspdfkit.internal.annotations.configuration

import android.content.Context
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.MeasurementPerimeterAnnotationConfiguration
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool

internal class MeasurementPerimeterAnnotationConfigurationBuilder(
    context: Context,
) : AnnotationConfigurationBuilderWithContext<MeasurementPerimeterAnnotationConfiguration.Builder>(
    context,
    AnnotationTool.LINE,
    AnnotationProperty.COLOR,
    AnnotationProperty.THICKNESS,
    AnnotationProperty.ANNOTATION_ALPHA,
    AnnotationProperty.SCALE,
    AnnotationProperty.MEASUREMENT_PRECISION,
    AnnotationProperty.BORDER_STYLE,
    AnnotationProperty.LINE_ENDS,
    AnnotationProperty.LINE_ENDS_FILL_COLOR,
),
    MeasurementPerimeterAnnotationConfiguration.Builder {

    override fun build(): MeasurementPerimeterAnnotationConfiguration {
        // Fall back to a maximum thickness of 20 when none was configured.
        if (properties.get(AnnotationConfigurationKey.MAX_THICKNESS) == null) {
            // A maximum thickness the caller set is kept; only a missing entry gets the
            // measurement default.
            properties.put(AnnotationConfigurationKey.MAX_THICKNESS, PresentationUtils.DEFAULT_MAX_THICKNESS_MEASUREMENTS_PT)
        }
        // The thickness default is stored first, so prepareForBuild() works on a map that already
        // has it.
        prepareForBuild()
        return MeasurementPerimeterAnnotationConfigurationImpl(properties)
    }
}
