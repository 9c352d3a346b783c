package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a polyline through the dragged points. */
public class PolylineAnnotationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    public PolylineAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            // A polyline needs at least two points; a tap gives one, so nothing is made.
            if (points.size() < 2) {
                return null;
            }
            // "PolyLine" is the PDF subtype name, capital L included.
            final PolylineAnnotation polyline = new PolylineAnnotation(NativeAnnotation.create(state.getPageIndex(), "PolyLine", boundsOf(points)));
            polyline.setPoints(points);
            return polyline;
        };
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Subclasses keep this drawing and the two-point minimum but report their own tool.
        return AnnotationTool.POLYLINE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYLINE_ANNOTATIONS;
    }
}
