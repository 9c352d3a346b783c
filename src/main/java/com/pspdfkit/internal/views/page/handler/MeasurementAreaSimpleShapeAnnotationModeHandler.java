package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws an area measurement rectangle or ellipse; the measured value is the engine's. */
public class MeasurementAreaSimpleShapeAnnotationModeHandler extends BaseShapeAnnotationModeHandler<SimpleShape> {

    /**
     * Fixes both the shape drawn and the tool reported.
     */
    @NonNull private final SimpleShape.Type shapeType;

    public MeasurementAreaSimpleShapeAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant,
                                                           @NonNull SimpleShape.Type shapeType) {
        super(handler, toolVariant);
        this.shapeType = shapeType;
    }

    @NonNull
    @Override
    protected SimpleShape getShape() {
        // A new shape on each call, always of the type fixed at construction.
        return new SimpleShape(shapeType);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Any type but SQUARE reports the ellipse tool, so a new SimpleShape type would show as an
        // ellipse measurement.
        return shapeType == SimpleShape.Type.SQUARE ? AnnotationTool.MEASUREMENT_AREA_RECT : AnnotationTool.MEASUREMENT_AREA_ELLIPSE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Shared with the other measurement tools.
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
