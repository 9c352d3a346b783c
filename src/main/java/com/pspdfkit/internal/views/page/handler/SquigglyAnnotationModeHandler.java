package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag puts a squiggly line under the text under it. */
public class SquigglyAnnotationModeHandler extends TextMarkupAnnotationModeHandler {

    public SquigglyAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        // "Squiggly" is the PDF subtype name and is passed on as is.
        super(handler, toolVariant, "Squiggly");
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SQUIGGLY;
    }
}
