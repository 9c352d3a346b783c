/*
 * Wraps an AnnotationHitDetector and passes on only the annotations that survive filterAnnotation.
 * A hit must pass the optional custom filter, be rendered, and, unless the touch comes from a
 * drag, be editable. An annotation is editable when its type is in the editable set,
 * PresentationUtils allows editing it, and it is attached. Group lookups go straight to the
 * wrapped detector and are not filtered.
 */
package com.pspdfkit.internal.views.page.helpers;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.utilities.PresentationUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Hit detector that only reports annotations passing the configured filter and editability checks.
 */
public class EditableAnnotationHitDetector {

    /**
     * Every hit query and group lookup goes through this detector; this class only post-filters
     * its results.
     */
    private final AnnotationHitDetector hitDetector;

    /**
     * Annotation types that may be edited.
     */
    @NonNull
    private EnumSet<AnnotationType> editableAnnotationTypes;

    @Nullable
    private AnnotationFilter annotationFilter;

    /** Filter allowing custom filtering of annotations.*/
    public interface AnnotationFilter {

        /** Filter method that determines whether an annotation should be allowed in the selection.*/
        boolean filter(@NonNull Annotation annotation);
    }

    // Constructor.

    public EditableAnnotationHitDetector(@NonNull AnnotationHitDetector hitDetector) {
        this.hitDetector = hitDetector;
        // Defaults to every annotation type, so until setEditableAnnotationTypes is called only
        // the presentation and attachment checks limit editability.
        editableAnnotationTypes = EnumSet.allOf(AnnotationType.class);
    }

    // Public API.

    @Nullable
    public Annotation getTouchedAnnotation(@NonNull MotionEvent event, Matrix viewToPdfMatrix, boolean fromDrag) {
        // Keeps the wrapped detector's order and returns the first hit that passes
        // filterAnnotation; null when nothing was hit or no hit passes.
        List<Annotation> annotations = hitDetector.getTouchedAnnotations(event, viewToPdfMatrix);
        for (Annotation annotation : annotations) {
            if (filterAnnotation(annotation, fromDrag)) {
                return annotation;
            }
        }

        return null;
    }

    @Nullable
    public List<Annotation> getAllMembersOfGroup(@Nullable Annotation annotation) {
        if (annotation == null) {
            return null;
        }

        // The annotation's group, which may be null, is handed on as is; the returned members are
        // not run through filterAnnotation.
        return getAllMembersOfGroup(annotation.getGroup());
    }

    @Nullable
    public List<Annotation> getAllMembersOfGroup(@Nullable String group) {
        return hitDetector.getAllMembersOfGroup(group);
    }

    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull MotionEvent event, Matrix viewToPdfMatrix, boolean fromDrag) {
        List<Annotation> annotations = hitDetector.getTouchedAnnotations(event, viewToPdfMatrix);
        // Sized to the unfiltered count, the largest the result can be.
        List<Annotation> results = new ArrayList<>(annotations.size());
        for (Annotation annotation : annotations) {
            if (filterAnnotation(annotation, fromDrag)) {
                results.add(annotation);
            }
        }

        return results;
    }

    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull RectF area, Matrix viewToPdfMatrix, boolean fromDrag) {
        List<Annotation> annotations = hitDetector.getTouchedAnnotations(area, viewToPdfMatrix);
        List<Annotation> results = new ArrayList<>(annotations.size());
        for (Annotation annotation : annotations) {
            if (filterAnnotation(annotation, fromDrag)) {
                results.add(annotation);
            }
        }

        return results;
    }

    @NonNull
    public List<Annotation> getTouchedAnnotationsForRectangle(@NonNull RectF area, boolean fromDrag) {
        // Unlike the RectF overload above, no view-to-PDF matrix is used here, so the area goes to
        // the wrapped detector as given.
        List<Annotation> annotations = hitDetector.getTouchedAnnotationsForRectangle(area);
        List<Annotation> results = new ArrayList<>(annotations.size());
        for (Annotation annotation : annotations) {
            if (filterAnnotation(annotation, fromDrag)) {
                results.add(annotation);
            }
        }

        return results;
    }

    public boolean isRendered(@NonNull final Annotation annotation) {
        return hitDetector.isRendered(annotation);
    }

    public boolean isEditable(@NonNull final Annotation annotation) {
        // All three conditions must hold: the type must be in editableAnnotationTypes,
        // PresentationUtils must allow editing, and the annotation must be attached.
        return isEditable(annotation.getType()) && PresentationUtils.isAnnotationEditable(annotation) && annotation.isAttached();
    }

    public void setEditableAnnotationTypes(@NonNull EnumSet<AnnotationType> types) {
        // The set is stored by reference, not copied, so later changes the caller makes to it
        // change which types count as editable.
        this.editableAnnotationTypes = types;
    }

    private boolean isEditable(@NonNull final AnnotationType annotationType) {
        return editableAnnotationTypes.contains(annotationType);
    }

    public void setAnnotationFilter(@Nullable AnnotationFilter annotationFilter) {
        // Passing null turns off custom filtering, so only the rendered and editable checks
        // remain.
        this.annotationFilter = annotationFilter;
    }

    // Private.

    private boolean filterAnnotation(@NonNull Annotation annotation, boolean fromDrag) {
        // A drag hit skips only the editability check, so a rendered annotation that is detached
        // or of a non-editable type still passes when fromDrag is true, but the custom filter and
        // the rendered check always apply.
        return (annotationFilter == null || annotationFilter.filter(annotation)) &&
            isRendered(annotation) &&
            (fromDrag || isEditable(annotation));
    }
}
