package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

/** The note icons an annotation tool offers. */
public interface AnnotationNoteIconConfiguration {

    /**
     * Never null; these are the icon names the user can pick from.
     */
    @NonNull
    List<String> getAvailableIconNames();

    /** The properties the user may change with the tool. */
    @NonNull
    EnumSet<AnnotationProperty> getSupportedProperties();
}
