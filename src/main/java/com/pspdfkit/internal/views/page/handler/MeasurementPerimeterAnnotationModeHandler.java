package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws a perimeter measurement polyline; the measured value is the engine's. */
public class MeasurementPerimeterAnnotationModeHandler extends PolylineAnnotationModeHandler {

    /**
     * Drawing and the two-point minimum come from the polyline handler.
     */
    public MeasurementPerimeterAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Only the tool reported differs from a plain polyline.
        return AnnotationTool.MEASUREMENT_PERIMETER;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Shared with the other measurement tools.
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
