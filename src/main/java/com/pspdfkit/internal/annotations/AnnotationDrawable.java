package com.pspdfkit.internal.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.PageRect;

/**
 * Draws an annotation over the page view, where the page's matrix puts its bounding box, and
 * takes the touches on it.
 */
public abstract class AnnotationDrawable {

    @NonNull protected final Annotation annotation;
    @NonNull protected final PageRect annotationRect;

    protected AnnotationDrawable(@NonNull Annotation annotation) {
        this.annotation = annotation;
        // The rect starts from the bounding box, and its screen position comes from the matrix
        // given to updatePdfToViewTransformation.
        this.annotationRect = new PageRect(annotation.getBoundingBox());
    }

    @NonNull
    public Annotation getAnnotation() {
        return annotation;
    }

    /** Places the drawable for the page's current PDF-to-view matrix. */
    public void updatePdfToViewTransformation(@NonNull Matrix pdfToViewMatrix) {
        // Call this again whenever the page's matrix changes, or the screen rect keeps the old
        // placement.
        annotationRect.updateScreenRect(pdfToViewMatrix);
    }

    /**
     * Draws nothing by default.
     */
    public void draw(@NonNull Context context, @NonNull Canvas canvas) {
    }

    /** @return whether the tap was handled. */
    public boolean onTap() {
        // By default a tap is not handled, so it goes on to whatever handles it next.
        return false;
    }

    /** @return whether the drawable changed and must be drawn again. */
    public boolean onTouchDown() {
        return false;
    }

    /** @return whether the drawable changed and must be drawn again. */
    public boolean onTouchUp() {
        return false;
    }

    /** @return whether the drawable changed and must be drawn again. */
    public boolean onTouchReset() {
        return false;
    }
}
