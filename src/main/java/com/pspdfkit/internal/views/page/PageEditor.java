package com.pspdfkit.internal.views.page;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.specialMode.handler.AnnotationEditingSpecialModeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Edits the annotations of a page. Annotation editing needs a licence feature, refused here. */
public class PageEditor {

    private final List<Annotation> selectedAnnotations = new ArrayList<>();
    @NonNull
    private final PageLayout pageLayout;

    public PageEditor(@NonNull PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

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

    /** Selects the annotation for editing when the licence lets it be edited; otherwise the selection stays. */
    public void setSelectedAnnotations(@NonNull Annotation annotation) {
        if (!Modules.getFeatures().canEditAnnotationWithLicense(annotation)) return;
        selectedAnnotations.clear();
        selectedAnnotations.add(annotation);
        final AnnotationEditingSpecialModeHandler handler = pageLayout.getParentView().getAnnotationEditingSpecialModeHandler();
        if (handler != null) handler.selectAnnotationForEditing(getSelectedAnnotations());
    }

    /** The selected annotation changed: nothing shows the selection yet, so nothing is redrawn. */
    public void refreshSelectedAnnotationView(@NonNull Annotation annotation) {
    }

    public boolean hasSelection() {
        return !selectedAnnotations.isEmpty();
    }

    /** Shows the selected annotations on the page for a moment: nothing takes them off it yet, so there they are. */
    public void returnSelectedAnnotationViewsTemporarily() {
    }
}
