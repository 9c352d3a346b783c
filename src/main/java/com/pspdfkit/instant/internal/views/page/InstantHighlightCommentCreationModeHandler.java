package com.pspdfkit.instant.internal.views.page;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.HighlightAnnotationModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** A drag highlights text to comment on: the highlight is the root of a comment thread. */
public class InstantHighlightCommentCreationModeHandler extends HighlightAnnotationModeHandler {

    /**
     * The tool variant is passed on unchanged, so variant-specific defaults come from the parent.
     */
    public InstantHighlightCommentCreationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        // Reports the comment tool rather than the plain highlight tool.
        return AnnotationTool.INSTANT_HIGHLIGHT_COMMENT;
    }

    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        // The comment-root flag is set first, and the parent's defaults then apply as for any
        // highlight.
        annotation.getInternal().markAsInstantCommentRoot();
        super.applyDefaults(annotation);
    }
}
