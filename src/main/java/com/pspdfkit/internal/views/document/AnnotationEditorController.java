package com.pspdfkit.internal.views.document;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/** Opens the editor of an annotation's contents. */
public interface AnnotationEditorController {

    /**
     * Called both for an existing annotation and for a new one, as isNewAnnotation says.
     */
    void showAnnotationEditor(@NonNull Annotation annotation, boolean isNewAnnotation);
}
