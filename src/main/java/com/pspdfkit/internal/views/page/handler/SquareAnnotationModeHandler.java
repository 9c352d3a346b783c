package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a square (rectangle) over the dragged box. */
public class SquareAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<SimpleShape> {

    public SquareAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected SimpleShape getShape() {
        // SQUARE covers any rectangle, not only one with equal sides.
        return new SimpleShape(SimpleShape.Type.SQUARE);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Variant-aware, unlike the measurement rectangle handler that draws the same shape.
        return AnnotationTool.SQUARE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Its own type, not shared with the measurement rectangle.
        return PageModeHandlerType.SQUARE_ANNOTATIONS;
    }
}
