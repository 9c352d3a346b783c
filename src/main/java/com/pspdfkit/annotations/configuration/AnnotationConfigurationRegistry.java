package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The configurations of the annotation tools. */
public interface AnnotationConfigurationRegistry {

    /** The tool's configuration of the given kind, or null when it has none of that kind. */
    @Nullable
    <T> T get(@NonNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant toolVariant, @NonNull Class<T> configurationClass);

    /** The configuration of the first tool that makes annotations of the type, in its default variant. */
    @Nullable
    default <T> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass) {
        // Tools are tried in AnnotationTool declaration order and the first whose type matches
        // wins, so reordering the constants can change the result. The variant used is always the
        // default.
        for (AnnotationTool annotationTool : AnnotationTool.values()) {
            if (annotationTool.toAnnotationType() == annotationType) {
                return get(annotationTool, AnnotationToolVariant.defaultVariant(), configurationClass);
            }
        }
        // No tool makes annotations of this type.
        return null;
    }
}
