package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A page's mode of the annotation creation special mode, for one tool and variant. */
public interface AnnotationPageModeHandler extends PageModeHandler {

    @NonNull
    AnnotationTool getAnnotationTool();

    /**
     * Tools without variants, such as the eraser and multi-selection, pass the default variant.
     */
    @NonNull
    AnnotationToolVariant getAnnotationToolVariant();
}
