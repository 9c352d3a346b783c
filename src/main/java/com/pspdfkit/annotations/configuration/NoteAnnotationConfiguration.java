package com.pspdfkit.annotations.configuration;

/** Settings for note annotations. */
public interface NoteAnnotationConfiguration extends AnnotationConfiguration {
}
