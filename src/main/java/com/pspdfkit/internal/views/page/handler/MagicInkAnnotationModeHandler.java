package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Ink whose drawn shapes would be turned into shape annotations; the shape detector isn't
 * supported here (so the tool can't be chosen), and strokes stay ink.
 */
public class MagicInkAnnotationModeHandler extends InkAnnotationModeHandler {

    /**
     * Drawing and the annotations produced are those of plain ink; only the reported tool and
     * handler type differ.
     */
    public MagicInkAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Reports the magic ink tool although strokes are kept as ink annotations.
        return AnnotationTool.MAGIC_INK;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // Its own handler type, overriding the one ink reports.
        return PageModeHandlerType.MAGIC_INK_ANNOTATIONS;
    }
}
