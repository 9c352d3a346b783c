package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A tap places a sound annotation, its icon's top left corner where the page was tapped. */
public class SoundAnnotationCreationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    public SoundAnnotationCreationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        // The same 32-point icon box as a note, top left at the first point only; later points of
        // a drag are ignored.
        return (state, points) -> new SoundAnnotation(NativeAnnotation.create(state.getPageIndex(), "Sound",
                NoteCreationModeHandler.iconBox(points.get(0))));
    }

    /** A sound's icon takes the creation mode's colour. */
    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        // Defaults first, so the mode's colour wins; unlike a note, the alpha is left as the
        // defaults set it.
        handler.applyAnnotationDefaults(annotation);
        annotation.setColor(handler.getColor());
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SOUND;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.SOUND_ANNOTATIONS;
    }
}
