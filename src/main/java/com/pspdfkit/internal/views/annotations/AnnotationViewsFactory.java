package com.pspdfkit.internal.views.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;

/** Creates the views that show annotations above the page. */
public interface AnnotationViewsFactory {

    /**
     * The strategy that says how each annotation is to be drawn; null for none.
     */
    void setAnnotationOverlayRenderStrategy(@Nullable AnnotationOverlayRenderStrategy strategy);

    /**
     * Whether createAnnotationView can give a view for this annotation.
     */
    boolean canCreateViewForAnnotation(@NonNull Annotation annotation);

    /** A view for the annotation, drawn as the strategy for it says; null when none can be made. */
    @Nullable
    AnnotationView createAnnotationView(@NonNull Annotation annotation);

    /**
     * Draws the annotation as the given strategy says, rather than by the strategy set on the
     * factory.
     */
    @Nullable
    AnnotationView createAnnotationView(@NonNull Annotation annotation, @NonNull AnnotationOverlayRenderStrategy.Strategy strategy);

    /** Whether the view still draws its annotation as the current strategy asks. */
    boolean isAnnotationViewCompatibleWithAnnotationRenderStrategy(@NonNull AnnotationView annotationView);

    /** Takes back a view that is no longer shown. */
    void recycleAnnotationView(@NonNull AnnotationView annotationView);

    /** Releases what the factory holds when the fragment's views are destroyed. */
    void onDestroyViews();
}
