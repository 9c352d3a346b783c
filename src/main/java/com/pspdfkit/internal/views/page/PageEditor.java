package com.pspdfkit.internal.views.page;

import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.specialMode.handler.AnnotationEditingSpecialModeHandler;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationSelection;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the annotations of a page: the selected annotation's view goes from the page's overlay
 * into a selection layout, whose handles resize and rotate it. Annotation editing needs a licence
 * feature, refused here.
 */
public class PageEditor {

    @NonNull
    private final PageLayout pageLayout;
    @NonNull
    private final PdfConfiguration configuration;
    /**
     * Text markup is selected without a view, so these two lists can differ in length.
     */
    private final List<Annotation> selectedAnnotations = new ArrayList<>();
    private final List<AnnotationView> selectedViews = new ArrayList<>();
    @Nullable
    private AnnotationSelectionLayout selectionLayout;
    @Nullable
    private AnnotationSelection selection;

    public PageEditor(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration) {
        this.pageLayout = pageLayout;
        this.configuration = configuration;
    }

    /** Whether a selected annotation's view is taken out of the overlay into the selection; not for text markup, which is drawn in place. */
    public static boolean isAnnotationExtractableToSelectionLayout(@NonNull Annotation annotation) {
        final AnnotationType type = annotation.getType();
        return type != AnnotationType.HIGHLIGHT && type != AnnotationType.UNDERLINE
                && type != AnnotationType.STRIKEOUT && type != AnnotationType.SQUIGGLY;
    }

    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        // A read-only view over the live list: it follows later selection changes.
        return Collections.unmodifiableList(selectedAnnotations);
    }

    /** Selects the annotation for editing when the licence lets it be edited; otherwise the selection stays. */
    public void setSelectedAnnotations(@NonNull Annotation annotation) {
        if (!Modules.getFeatures().canEditAnnotationWithLicense(annotation)) {
            return;
        }
        showSelection(annotation);
    }

    /** Selects those of the annotations that the licence lets be edited. */
    public void setSelectedAnnotations(@NonNull List<Annotation> annotations) {
        // Only the list changes here; no view is extracted, so the selection layout stays empty.
        returnSelectedViews();
        selectedAnnotations.clear();
        for (Annotation annotation : annotations) {
            if (Modules.getFeatures().canEditAnnotationWithLicense(annotation)) {
                selectedAnnotations.add(annotation);
            }
        }
    }

    /** Ends the selection; with commitChanges the selected annotations' changes are written to the document. */
    public void clearSelection(boolean animate, boolean commitChanges) {
        // Changes are written before the views go back, while the list still holds the selection.
        if (commitChanges) {
            for (Annotation annotation : selectedAnnotations) {
                annotation.getInternal().synchronizeToNativeObjectIfAttached();
            }
        }
        returnSelectedViews();
        selectedAnnotations.clear();
    }

    /** Selects the annotation (past the licence check): its view goes into the selection layout over the page. */
    public void showSelection(@NonNull Annotation annotation) {
        // Any earlier selection is returned first, so one annotation is shown selected at a time.
        returnSelectedViews();
        selectedAnnotations.clear();
        selectedAnnotations.add(annotation);
        final AnnotationEditingSpecialModeHandler handler = pageLayout.getParentView().getAnnotationEditingSpecialModeHandler();
        if (handler != null) {
            handler.selectAnnotationForEditing(getSelectedAnnotations());
        }
        // Text markup stays in the list and reaches the handler, but gets no view and no selection
        // layout.
        if (!isAnnotationExtractableToSelectionLayout(annotation)) {
            return;
        }
        final AnnotationRenderingCoordinator coordinator = pageLayout.getAnnotationRenderingCoordinator();
        final AnnotationView view = coordinator.extractAnnotationIntoView(annotation);
        // The overlay lays the view out on the annotation's bounding box, which is in PDF
        // coordinates.
        view.asView().setLayoutParams(new OverlayLayoutParams(annotation.getBoundingBox(), OverlayLayoutParams.SizingMode.LAYOUT));
        selectedViews.add(view);
        // The layout and its selection are made once and reused for every later selection.
        if (selectionLayout == null) {
            selectionLayout = new AnnotationSelectionLayout(pageLayout.getContext(), configuration);
            selection = new AnnotationSelection(selectionLayout, configuration, ConfigurationUtils.getAnnotationThemeConfiguration());
        }
        // returnSelectedViews detaches the layout, so it is added to the overlay again on each
        // selection.
        if (selectionLayout.getParent() == null) {
            coordinator.getAnnotationOverlayView().addView(selectionLayout);
        }
        selection.setSelectedViews(view);
        selection.setSelectionLocked(annotation.isLocked());
        selection.updateSelectionBoundingBox();
        selectionLayout.requestLayout();
    }

    /** The selection's views go back to the page's overlay. */
    private void returnSelectedViews() {
        if (selectionLayout != null) {
            selectionLayout.removeAllViews();
            selectionLayout.getRotationHandler().clearSelectedViews();
            if (selectionLayout.getParent() != null) {
                ((ViewGroup) selectionLayout.getParent()).removeView(selectionLayout);
            }
        }
        // A copy is passed, so the coordinator never sees the list emptied by the clear below.
        pageLayout.getAnnotationRenderingCoordinator().returnAnnotationViewsToPage(new ArrayList<>(selectedViews), false);
        selectedViews.clear();
    }

    /** A touch on the page (in its coordinates) edits the selection when it falls on it or its handles. */
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // A touch is taken only while the layout is attached to the overlay.
        return selectionLayout != null && selectionLayout.getParent() != null && selectionLayout.onSelectionTouch(event);
    }

    /** Whether the touch (in the page's coordinates) lands on the shown selection. */
    public boolean isTouchOnSelectedAnnotation(@NonNull MotionEvent event) {
        // Hit test against the layout's own frame, edges included.
        return selectionLayout != null && selectionLayout.getParent() != null
                && event.getX() >= selectionLayout.getLeft() && event.getX() <= selectionLayout.getRight()
                && event.getY() >= selectionLayout.getTop() && event.getY() <= selectionLayout.getBottom();
    }

    public void refreshSelectedAnnotationViews() {
        for (Annotation annotation : selectedAnnotations) {
            refreshSelectedAnnotationView(annotation);
        }
    }

    /** The selected annotation changed: its view takes the new bounding box. */
    public void refreshSelectedAnnotationView(@NonNull Annotation annotation) {
        for (AnnotationView view : selectedViews) {
            // Views are matched by identity, not by equals.
            if (view.getAnnotation() == annotation) {
                view.getPageRect().set(annotation.getBoundingBox());
            }
        }
        if (selection != null) {
            selection.updateSelectionBoundingBox();
        }
    }

    public boolean hasSelection() {
        return !selectedAnnotations.isEmpty();
    }

    /** Shows the selected annotations on the page again: their views go back from the selection to the page's overlay. */
    public void returnSelectedAnnotationViewsTemporarily() {
        returnSelectedViews();
    }
}
