package com.pspdfkit.internal.views.page;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.Modules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Edits the annotations of a page. Annotation editing needs a licence feature, refused here. */
public class PageEditor {

    private final List<Annotation> selectedAnnotations = new ArrayList<>();

    /** Whether a selected annotation's view is taken out of the overlay into the selection; not for text markup, which is drawn in place. */
    public static boolean isAnnotationExtractableToSelectionLayout(@NonNull Annotation annotation) {
        final AnnotationType type = annotation.getType();
        return type != AnnotationType.HIGHLIGHT && type != AnnotationType.UNDERLINE
                && type != AnnotationType.STRIKEOUT && type != AnnotationType.SQUIGGLY;
    }

    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return Collections.unmodifiableList(selectedAnnotations);
    }

    /** Selects the annotation when the licence lets it be edited; otherwise the selection stays. */
    public void setSelectedAnnotations(@NonNull Annotation annotation) {
        if (!Modules.getFeatures().canEditAnnotationWithLicense(annotation)) return;
        selectedAnnotations.clear();
        selectedAnnotations.add(annotation);
    }

    /** Selects those of the annotations that the licence lets be edited. */
    public void setSelectedAnnotations(@NonNull List<Annotation> annotations) {
        selectedAnnotations.clear();
        for (Annotation annotation : annotations) {
            if (Modules.getFeatures().canEditAnnotationWithLicense(annotation)) selectedAnnotations.add(annotation);
        }
    }

    /** Ends the selection; with commitChanges the selected annotations' changes are written to the document. */
    public void clearSelection(boolean animate, boolean commitChanges) {
        if (commitChanges) {
            for (Annotation annotation : selectedAnnotations) {
                annotation.getInternal().synchronizeToNativeObjectIfAttached();
            }
        }
        selectedAnnotations.clear();
    }

    /** A touch on the selection: nothing shows the selection to touch yet, so none is consumed. */
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        return false;
    }

    public void refreshSelectedAnnotationViews() {
        for (Annotation annotation : selectedAnnotations) {
            refreshSelectedAnnotationView(annotation);
        }
    }

    /** The selected annotation changed: nothing shows the selection yet, so nothing is redrawn. */
    public void refreshSelectedAnnotationView(@NonNull Annotation annotation) {
    }

    /** Whether the touch lands on the selection: nothing shows the selection to touch yet, so none does. */
    public boolean isTouchOnSelectedAnnotation(@NonNull MotionEvent event) {
        return false;
    }
}
