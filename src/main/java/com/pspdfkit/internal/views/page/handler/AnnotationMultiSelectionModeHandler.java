package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

/** A drag selects the annotations of the page that lie within the dragged box. */
public class AnnotationMultiSelectionModeHandler extends BaseAnnotationPageModeHandler {

    public AnnotationMultiSelectionModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler) {
        super(handler, AnnotationToolVariant.defaultVariant());
    }

    @Override
    protected void onDragEnd(@NonNull List<PointF> points) {
        // pageLayout is only set once the mode is entered; a drag ending before that selects
        // nothing.
        if (pageLayout == null) {
            return;
        }
        // boundsOf gives a PDF box with top above bottom; sort() swaps it to top < bottom, as
        // RectF.contains expects.
        final RectF box = BaseShapeAnnotationModeHandler.boundsOf(points);
        box.sort();
        final List<Annotation> selected = new ArrayList<>();
        for (Annotation annotation : pageLayout.getState().getDocument().getAnnotationProvider().getAnnotations(pageLayout.getState().getPageIndex())) {
            final RectF annotationBox = annotation.getBoundingBox();
            // Sorted the same way as the drag box, or contains() would compare boxes of opposite
            // orientation.
            annotationBox.sort();
            // Only annotations wholly inside the box count; one that is only partly covered stays
            // out.
            if (box.contains(annotationBox)) {
                selected.add(annotation);
            }
        }
        // An empty list is passed when nothing lies inside the box.
        pageLayout.getPageEditor().setSelectedAnnotations(selected);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.ANNOTATION_MULTI_SELECTION;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.ANNOTATION_MULTI_SELECTION;
    }
}
