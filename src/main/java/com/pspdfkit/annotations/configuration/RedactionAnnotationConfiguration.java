package com.pspdfkit.annotations.configuration;

/** Settings for redaction annotations. */
public interface RedactionAnnotationConfiguration extends AnnotationConfiguration {
}
