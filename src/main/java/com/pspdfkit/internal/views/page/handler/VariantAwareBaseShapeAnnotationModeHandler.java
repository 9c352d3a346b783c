package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Helper base class for all of those annotation creation modes which set the border appearance
 * taking into account the appearance information stored with the annotation tool variant.
 *
 */
public abstract class VariantAwareBaseShapeAnnotationModeHandler<T extends AnnotationShape> extends BaseShapeAnnotationModeHandler<T> {

    VariantAwareBaseShapeAnnotationModeHandler(@NonNull final AnnotationCreationSpecialModeHandler handler,
                                               @NonNull final AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    /**
     * Chooses the border preset for new shapes. The cloudy and dashed tool variants force their
     * own style; any other variant falls back to the shared handler setting.
     */
    BorderStylePreset getBorderStylePreset() {
        // Check if this is a variant annotation which has a border effect specified.
        if (getAnnotationToolVariant().equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.CLOUDY))) {
            return BorderStylePreset.CLOUDY;
        } else if (getAnnotationToolVariant().equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.DASHED))) {
            return BorderStylePreset.DASHED_3_3;
        }
        // Use the border style from the shared properties otherwise.
        return handler.getBorderStylePreset();
    }
}
