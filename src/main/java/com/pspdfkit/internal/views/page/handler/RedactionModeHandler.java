package com.pspdfkit.internal.views.page.handler;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.RedactionAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Collections;

/** A drag marks the dragged box for redaction; its fill colour covers it once redacted. */
public class RedactionModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    public RedactionModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            final RectF box = boundsOf(points);
            // A box with no width or no height covers nothing; a tap, for one, gives a zero-size
            // box, so nothing is made.
            if (box.width() == 0 || box.top == box.bottom) {
                return null;
            }
            // "Redact" is the PDF subtype name.
            final RedactionAnnotation redaction = new RedactionAnnotation(NativeAnnotation.create(state.getPageIndex(), "Redact", box));
            // A redaction can hold several rects; here it holds only the dragged box.
            redaction.setRects(Collections.singletonList(box));
            return redaction;
        };
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.REDACTION;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.REDACTION_ANNOTATIONS;
    }
}
