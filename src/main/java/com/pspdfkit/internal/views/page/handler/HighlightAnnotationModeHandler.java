package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag highlights the text under it. */
public class HighlightAnnotationModeHandler extends TextMarkupAnnotationModeHandler {

    public HighlightAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        // Everything but the tool comes from the text markup base, which receives this string as
        // given.
        super(handler, toolVariant, "Highlight");
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.HIGHLIGHT;
    }
}
