package com.pspdfkit.annotations.configuration;

/** Settings for perimeter measurements (polylines whose length is shown in the scale's unit). */
public interface MeasurementPerimeterAnnotationConfiguration extends AnnotationConfiguration {

    /**
     * Adds no methods of its own to the generic configuration builder.
     */
    interface Builder extends AnnotationConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration> {
    }
}
