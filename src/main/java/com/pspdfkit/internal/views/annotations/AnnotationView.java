package com.pspdfkit.internal.views.annotations;

import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

/** A view that shows an annotation above its page. */
public interface AnnotationView<T extends Annotation> {

    /** The annotation shown, or null when the view is bound to none. */
    @Nullable
    T getAnnotation();

    @NonNull
    View asView();

    /** Whether the view can edit its annotation (not only show it). */
    boolean isEditable();

    /** Shows the annotation's current state again. */
    void refresh();

    /** Takes the annotation's bounding box again and places the view over it. */
    void refreshBoundingBox();

    /** Places the view over its annotation as the page now shows it. */
    void onPageViewUpdated(@NonNull Matrix pdfToView, float zoomScale);
}
