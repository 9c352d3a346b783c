package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a distance measurement line (or the line that calibrates the scale); the measured value is the engine's. */
public class MeasurementDistanceAnnotationModeHandler extends LineAnnotationModeHandler {

    /** Distance measurement or scale calibration. */
    @NonNull private final AnnotationTool annotationTool;

    public MeasurementDistanceAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant,
                                                    @NonNull AnnotationTool annotationTool) {
        super(handler, toolVariant);
        // Taken as given: the line drawn is the same whether this measures or calibrates.
        this.annotationTool = annotationTool;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Returns the tool passed in, unchanged.
        return annotationTool;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Shared with the other measurement tools, so use the tool to tell distance from
        // calibration.
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
