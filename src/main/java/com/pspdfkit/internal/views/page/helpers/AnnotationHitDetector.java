package com.pspdfkit.internal.views.page.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;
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
        // Converted once at construction: 4 dp is 12 px at a density of 3.
        this.touchTolerancePx = ViewUtils.dpToPx(context, TOUCH_TOLERANCE_DP);
    }

    /**
     * The shown annotations of the page under the event's point (in the page view's coordinates),
     * topmost first.
     */
    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull MotionEvent event, @NonNull Matrix pdfToViewMatrix) {
        final List<Annotation> touched = new ArrayList<>();
        // Adding each hit at index 0 reverses the provider's order, so the last one drawn comes
        // first.
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (!isRendered(annotation)) {
                continue;
            }
            // The new RectF copies the box, so converting and insetting leave the annotation's own
            // bounds alone.
            final RectF rect = new RectF(annotation.getBoundingBox());
            TransformationUtils.convertPdfRectToViewRect(rect, pdfToViewMatrix);
            // A negative inset grows the rect on every side: a 10×10 px box with 12 px tolerance
            // is tested as 34×34 px.
            rect.inset(-touchTolerancePx, -touchTolerancePx);
            if (rect.contains(event.getX(), event.getY())) {
                // Later annotations are drawn over earlier ones.
                touched.add(0, annotation);
            }
        }
        return touched;
    }

    /** The shown annotations of the page meeting the area (in the page view's coordinates), topmost first. */
    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull RectF area, @NonNull Matrix pdfToViewMatrix) {
        final List<Annotation> touched = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (!isRendered(annotation)) {
                continue;
            }
            final RectF rect = new RectF(annotation.getBoundingBox());
            TransformationUtils.convertPdfRectToViewRect(rect, pdfToViewMatrix);
            // No touch tolerance here, unlike the point lookup.
            if (RectF.intersects(rect, area)) {
                touched.add(0, annotation);
            }
        }
        return touched;
    }

    /** The shown annotations of the page meeting the area (in PDF coordinates), topmost first. */
    @NonNull
    public List<Annotation> getTouchedAnnotationsForRectangle(@NonNull RectF area) {
        final RectF pdfArea = new RectF(area);
        // PDF rects may have top below bottom, as y grows upwards; RectF.intersects needs top less
        // than bottom, so both are sorted first.
        pdfArea.sort();
        final List<Annotation> touched = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (!isRendered(annotation)) {
                continue;
            }
            final RectF rect = new RectF(annotation.getBoundingBox());
            // Sorted on a copy for the same reason, without changing the annotation's box.
            rect.sort();
            if (RectF.intersects(rect, pdfArea)) {
                touched.add(0, annotation);
            }
        }
        return touched;
    }

    /** The page's annotations in the group; none for no group. */
    @NonNull
    public List<Annotation> getAllMembersOfGroup(@Nullable String group) {
        final List<Annotation> members = new ArrayList<>();
        // A null group yields no members rather than matching annotations that have no group.
        if (group == null) {
            return members;
        }
        // Hidden annotations count as members too; isRendered isn't checked here.
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            // Called on the group, so an annotation with a null group just fails to match.
            if (group.equals(annotation.getGroup())) {
                members.add(annotation);
            }
        }
        return members;
    }

    /** Whether the annotation is shown: neither hidden, kept off the screen nor a reply. */
    public boolean isRendered(@NonNull Annotation annotation) {
        // The one rule for "shown" that every lookup here goes by.
        return PresentationUtils.isAnnotationRendered(annotation);
    }
}
