package com.pspdfkit.forms;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.internal.model.InternalPdfDocument;

/** A signature field's element. */
public class SignatureFormElement extends FormElement {

    @NonNull
    private final InternalPdfDocument document;

    public SignatureFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation, @NonNull InternalPdfDocument document) {
        super(formField, annotation);
        this.document = document;
    }

    /** The signature annotation (ink or stamp) that overlaps the element on its page, or null. */
    @Nullable
    public Annotation getOverlappingSignature() {
        // Only annotations on the element's own page are checked, and the first signature that
        // overlaps is returned.
        final RectF box = getAnnotation().getBoundingBox();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(getAnnotation().getPageIndex())) {
            final RectF other = annotation.getBoundingBox();
            // PDF boxes have top > bottom, so they are compared with the edges swapped.
            if (annotation.isSignature() && other.left < box.right && box.left < other.right
                    && other.bottom < box.top && box.bottom < other.top) {
                // The tests are strict, so boxes that only touch don't count. For example, an
                // element from 100 to 200 and a signature starting at 200 don't overlap.
                return annotation;
            }
        }
        return null;
    }
}
