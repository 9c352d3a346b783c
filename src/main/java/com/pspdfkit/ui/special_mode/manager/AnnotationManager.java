package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/** Registers listeners of the annotation special modes. */
public interface AnnotationManager {

    /** Told when the settings of the annotation creation mode (colour, size, font...) change. */
    interface OnAnnotationCreationModeSettingsChangeListener {
        void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController controller);
    }

    /** Told when an annotation is deselected. */
    interface OnAnnotationDeselectedListener {
        void onAnnotationDeselected(@NonNull Annotation annotation, boolean annotationValuesWillBeLost);
    }

    void addOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    void removeOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    void addOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);

    void removeOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);
}
