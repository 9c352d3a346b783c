package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/** Registers listeners of the annotation special modes. */
public interface AnnotationManager {

    /** Told when the settings of the annotation creation mode (colour, size, font...) change. */
    interface OnAnnotationCreationModeSettingsChangeListener {
        /**
         * Passes the controller itself, so reading its getters gives the settings after the
         * change.
         */
        void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController controller);
    }

    /** Told when an annotation is deselected. */
    interface OnAnnotationDeselectedListener {
        void onAnnotationDeselected(@NonNull Annotation annotation, boolean annotationValuesWillBeLost);
    }

    /**
     * Pass the same instance to the matching remove method to unregister it.
     */
    void addOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    void removeOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    /**
     * Deselection listeners are added and removed separately from the creation-mode listeners.
     */
    void addOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);

    void removeOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);

    /** Told when the annotation editing mode is entered, its selection changes, or it is left. */
    interface OnAnnotationEditingModeChangeListener {
        /**
         * One controller is passed through enter, every change and exit, so a listener can compare
         * its selection across calls.
         */
        void onEnterAnnotationEditingMode(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller);

        void onChangeAnnotationEditingMode(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller);

        void onExitAnnotationEditingMode(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller);
    }

    /**
     * Pass the same instance to removeOnAnnotationEditingModeChangeListener to unregister it.
     */
    void addOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);

    void removeOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);
}
