package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag strikes out the text under it. */
public class StrikeoutAnnotationModeHandler extends TextMarkupAnnotationModeHandler {

    public StrikeoutAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        // "StrikeOut" is the PDF subtype name, capital O included.
        super(handler, toolVariant, "StrikeOut");
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STRIKEOUT;
    }
}
