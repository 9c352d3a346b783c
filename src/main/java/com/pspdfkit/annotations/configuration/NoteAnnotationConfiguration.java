package com.pspdfkit.annotations.configuration;

/** Settings for note annotations: their colours and icons among them. */
public interface NoteAnnotationConfiguration extends AnnotationConfiguration, AnnotationColorConfiguration, AnnotationNoteIconConfiguration {
}
