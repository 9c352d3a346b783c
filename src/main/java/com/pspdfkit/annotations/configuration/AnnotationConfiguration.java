package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;

import java.util.EnumSet;

/** Settings for creating and editing one kind of annotation. */
public interface AnnotationConfiguration {

    /** The properties the user may edit. */
    @NonNull
    EnumSet<AnnotationProperty> getSupportedProperties();

    /** Builds a configuration. */
    interface Builder<T extends AnnotationConfiguration> {
        /**
         * T ties each builder to the configuration type it builds, so callers need no cast.
         */
        @NonNull
        T build();
    }
}
