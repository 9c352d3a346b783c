package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a line from where it starts to where it ends. */
public class LineAnnotationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    public LineAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            // Only the first and last points are used; everything dragged in between is ignored.
            final PointF start = points.get(0);
            final PointF end = points.get(points.size() - 1);
            // A tap, or a drag back to its start, would give a zero-length line, so no annotation
            // is made.
            if (start.equals(end)) {
                return null;
            }
            // The box covers every dragged point, not just the two ends.
            final LineAnnotation line = new LineAnnotation(NativeAnnotation.create(state.getPageIndex(), "Line", boundsOf(points)));
            line.setPoints(start, end);
            return line;
        };
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.LINE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.LINE_ANNOTATIONS;
    }
}
