package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Collections;

/** A drag draws a freehand ink line along it. */
public class InkAnnotationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    public InkAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            // An ink line needs two points; a tap gives null, and no annotation is added.
            if (points.size() < 2) {
                return null;
            }
            // The box covers every dragged point.
            final InkAnnotation ink = new InkAnnotation(NativeAnnotation.create(state.getPageIndex(), "Ink", boundsOf(points)));
            // The whole drag becomes one line of the ink annotation.
            ink.setLines(Collections.singletonList(points));
            return ink;
        };
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.INK;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.INK_ANNOTATIONS;
    }
}
