package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws an area measurement rectangle or ellipse, with the measurement's text settings. */
public class MeasurementAreaSimpleShapeAnnotationModeHandler extends BaseShapeAnnotationModeHandler<SimpleShape> {

    @NonNull private final SimpleShape.Type shapeType;

    public MeasurementAreaSimpleShapeAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant,
                                                           @NonNull SimpleShape.Type shapeType) {
        super(handler, toolVariant);
        this.shapeType = shapeType;
    }

    @NonNull
    @Override
    protected SimpleShape getShape() {
        return new SimpleShape(shapeType);
    }

    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        super.applyDefaults(annotation);
        PresentationUtils.setDefaultMeasurementTextProperties(annotation);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return shapeType == SimpleShape.Type.SQUARE ? AnnotationTool.MEASUREMENT_AREA_RECT : AnnotationTool.MEASUREMENT_AREA_ELLIPSE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
