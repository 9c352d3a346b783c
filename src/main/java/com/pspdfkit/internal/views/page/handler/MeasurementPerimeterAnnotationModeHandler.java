package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a perimeter measurement polyline, with the measurement's text settings. */
public class MeasurementPerimeterAnnotationModeHandler extends PolylineAnnotationModeHandler {

    public MeasurementPerimeterAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        super.applyDefaults(annotation);
        PresentationUtils.setDefaultMeasurementTextProperties(annotation);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.MEASUREMENT_PERIMETER;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
