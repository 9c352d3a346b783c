package com.pspdfkit.annotations.configuration;

/** Settings for stamp annotations. */
public interface StampAnnotationConfiguration extends AnnotationConfiguration {
}
