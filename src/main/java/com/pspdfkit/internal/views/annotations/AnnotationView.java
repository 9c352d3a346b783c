package com.pspdfkit.internal.views.annotations;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PageRect;

/** A view that shows an annotation above its page. */
public interface AnnotationView<T extends Annotation> {

    /** The annotation shown, or null when the view is bound to none. */
    @Nullable
    T getAnnotation();

    /**
     * The Android view itself; RenderedAnnotationView returns this.
     */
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

    /** The view's rect on the page, from its overlay layout params (a selected view has them). */
    @NonNull
    default PageRect getPageRect() {
        // Throws a ClassCastException if the layout params are not OverlayLayoutParams, and a
        // NullPointerException if the view has none yet. Call this only on a view that is placed
        // in the overlay.
        return ((OverlayLayoutParams) asView().getLayoutParams()).pageRect;
    }

    /**
     * The selection moved or resized the view's page rect by the offsets; true if the view took
     * the change itself, false if the selection applies it to the annotation later.
     */
    default boolean onSelectionChanged(@NonNull RectF offsetRect) {
        // By default the view never takes the change, so the selection applies it to the
        // annotation.
        return false;
    }

    /** Scales the annotation's content with its box, or null when the view has none. */
    @Nullable
    default AnnotationContentScaler getContentScaler() {
        // By default the view has no content to scale with its box.
        return null;
    }

    /** Starts editing the annotation's text; false if the view has none to edit. */
    default boolean onEnterWritingMode() {
        // By default there is no text to edit, so the view stays out of writing mode.
        return false;
    }

    /**
     * Nothing to end for a view that never enters writing mode.
     */
    default void onExitWritingMode() {
    }
}
