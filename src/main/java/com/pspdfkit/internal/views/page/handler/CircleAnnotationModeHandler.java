package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a circle (ellipse) in the dragged box. */
public class CircleAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<SimpleShape> {

    public CircleAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected SimpleShape getShape() {
        // A new shape on every call, so nothing from one circle's creation carries over to the
        // next.
        return new SimpleShape(SimpleShape.Type.CIRCLE);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.CIRCLE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // The handler type is CIRCLE_ANNOTATIONS while the tool is CIRCLE.
        return PageModeHandlerType.CIRCLE_ANNOTATIONS;
    }
}
