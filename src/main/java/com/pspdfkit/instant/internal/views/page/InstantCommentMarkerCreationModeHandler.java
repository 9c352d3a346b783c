package com.pspdfkit.instant.internal.views.page;

import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.NoteCreationModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Special mode handler for creating comment markers with Instant PDF.
 */
public class InstantCommentMarkerCreationModeHandler extends NoteCreationModeHandler {

    public InstantCommentMarkerCreationModeHandler(AnnotationCreationSpecialModeHandler parentHandler, AnnotationToolVariant annotationToolVariant) {
        super(parentHandler, annotationToolVariant);
    }

    /**
     * Overridden so the mode reports the comment marker tool instead of the note tool the parent
     * handler would report.
     */
    @Override
    public AnnotationTool getAnnotationTool() {
        // For creating comment markers we are overriding the logic from this handler
        // and returning the proper comment marker tool.
        return AnnotationTool.INSTANT_COMMENT_MARKER;
    }

    @Override
    protected void prepareNewAnnotationBeforeAdding(NoteAnnotation annotation) {
        // This is what makes the created comment marker an Instant comment root.
        annotation.getInternal().markAsInstantCommentRoot();
        // The root mark is applied before the parent's preparation so that anything done while
        // adding sees the annotation as a comment root.
        super.prepareNewAnnotationBeforeAdding(annotation);
    }
}
