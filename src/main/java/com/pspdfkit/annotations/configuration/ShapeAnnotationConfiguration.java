package com.pspdfkit.annotations.configuration;

/** Settings for shape annotations (square, circle, line, polygon, polyline). */
public interface ShapeAnnotationConfiguration extends AnnotationConfiguration {
}
