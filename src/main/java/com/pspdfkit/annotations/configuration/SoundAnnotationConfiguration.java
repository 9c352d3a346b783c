package com.pspdfkit.annotations.configuration;

/** Settings for sound annotations. */
public interface SoundAnnotationConfiguration extends AnnotationConfiguration {
}
