package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag draws an area measurement polygon; the measured value is the engine's. */
public class MeasurementAreaPolygonAnnotationModeHandler extends PolygonAnnotationModeHandler {

    /**
     * Polygon drawing and its three-point minimum come from the polygon handler.
     */
    public MeasurementAreaPolygonAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Only the tool reported differs from a plain polygon.
        return AnnotationTool.MEASUREMENT_AREA_POLYGON;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Shared by every measurement tool, so this type can't tell them apart; the tool can.
        return PageModeHandlerType.MEASUREMENT_ANNOTATIONS;
    }
}
