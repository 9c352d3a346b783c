package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;

/** The creation mode with no tool chosen: the page's touches go on to the views under it. */
public class NoneAnnotationSelectedModeHandler extends BaseAnnotationPageModeHandler {

    public NoneAnnotationSelectedModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler) {
        // With no tool there is nothing to vary, so the default variant is used.
        super(handler, AnnotationToolVariant.defaultVariant());
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Never consumes a touch and skips the base class's handling, so every event reaches the
        // views below.
        return false;
    }

    /**
     * Nothing to create with no tool chosen.
     */
    @Override
    protected void onDragEnd(@NonNull List<PointF> points) {
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.NONE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.NONE_ANNOTATION_SELECTED;
    }
}
