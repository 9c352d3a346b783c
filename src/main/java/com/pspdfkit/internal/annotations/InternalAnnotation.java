package com.pspdfkit.internal.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's own side of an annotation: the tool variant it was made with and who listens to its changes. */
public class InternalAnnotation {

    @NonNull
    private final Annotation annotation;
    private final List<AnnotationProvider.OnAnnotationUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private AnnotationToolVariant variant;

    public InternalAnnotation(@NonNull Annotation annotation) {
        this.annotation = annotation;
    }

    public void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a property of the annotation changed. */
    public void notifyAnnotationUpdated() {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : listeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    @Nullable
    public AnnotationToolVariant getVariant() {
        return variant;
    }

    public void setVariant(@Nullable AnnotationToolVariant variant) {
        this.variant = variant;
    }
}
