package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A tap places a note, its icon's top left corner where the page was tapped. */
public class NoteCreationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    /** The side of a note's icon, in PDF points. */
    static final float ICON_SIZE_PT = 32f;

    public NoteCreationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            // Only the first point is used, so a tap or the start of a drag places the note.
            final PointF point = points.get(0);
            return new NoteAnnotation(state.getPageIndex(), iconBox(point), "", null);
        };
    }

    /** The icon's box with its top left corner at the point, in PDF coordinates. */
    @NonNull
    static RectF iconBox(@NonNull PointF point) {
        // PDF y grows upwards, so the bottom is below the top: a tap at (100, 700) gives left 100,
        // top 700, right 132, bottom 668.
        return new RectF(point.x, point.y, point.x + ICON_SIZE_PT, point.y - ICON_SIZE_PT);
    }

    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        // The cast holds because getShape only ever makes NoteAnnotation.
        prepareNewAnnotationBeforeAdding((NoteAnnotation) annotation);
    }

    /** A new note takes the creation mode's defaults and colour. */
    protected void prepareNewAnnotationBeforeAdding(NoteAnnotation annotation) {
        // Defaults come first, so the mode's colour and alpha set next override any the defaults
        // hold.
        handler.applyAnnotationDefaults(annotation);
        annotation.setColor(handler.getColor());
        annotation.setAlpha(handler.getAlpha());
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.NOTE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.NOTE_ANNOTATIONS;
    }
}
