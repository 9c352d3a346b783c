package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a closed polygon through the dragged points. */
public class PolygonAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<AnnotationShape> {

    public PolygonAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            // Fewer than three points enclose no area, so no annotation is made.
            if (points.size() < 3) {
                return null;
            }
            // The box around the dragged points is the annotation's first bounds; the points are
            // set just after.
            final PolygonAnnotation polygon = new PolygonAnnotation(NativeAnnotation.create(state.getPageIndex(), "Polygon", boundsOf(points)));
            polygon.setPoints(points);
            return polygon;
        };
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Reported even when a subclass keeps this drawing but overrides the tool.
        return AnnotationTool.POLYGON;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYGON_ANNOTATIONS;
    }
}
