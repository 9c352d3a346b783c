package com.pspdfkit.internal.views.page.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Finds the annotations of one page under a touch. */
public class AnnotationHitDetector {

    /** How far from an annotation's bounds a touch still hits it. */
    private static final int TOUCH_TOLERANCE_DP = 4;

    @NonNull private final InternalPdfDocument document;
    private final int pageIndex;
    private final int touchTolerancePx;

    public AnnotationHitDetector(@NonNull Context context, @NonNull InternalPdfDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.touchTolerancePx = ViewUtils.dpToPx(context, TOUCH_TOLERANCE_DP);
    }

    /**
     * The shown annotations of the page under the event's point (in the page view's coordinates),
     * topmost first.
     */
    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull MotionEvent event, @NonNull Matrix pdfToViewMatrix) {
        final List<Annotation> touched = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            final EnumSet<AnnotationFlags> flags = annotation.getFlags();
            if (flags.contains(AnnotationFlags.HIDDEN) || flags.contains(AnnotationFlags.NOVIEW)) continue;
            final RectF rect = new RectF(annotation.getBoundingBox());
            TransformationUtils.convertPdfRectToViewRect(rect, pdfToViewMatrix);
            rect.inset(-touchTolerancePx, -touchTolerancePx);
            if (rect.contains(event.getX(), event.getY())) {
                // Later annotations are drawn over earlier ones.
                touched.add(0, annotation);
            }
        }
        return touched;
    }
}
