package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocument;

import java.util.EnumSet;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;

/** A PDF rich media execute action: runs a command on a rich media annotation. */
public class RichMediaExecuteAction extends Action {

    /** The commands (/CMD /C). */
    public enum RichMediaExecuteActionType {
        /**
         * UNKNOWN stands for a command that matches none of the others.
         */
        PLAY, PAUSE, SEEK, REWIND, UNKNOWN
    }

    @NonNull
    private final RichMediaExecuteActionType richMediaExecuteActionType;
    private final int richMediaAnnotationObjectNumber;

    /**
     * Package-private, so code outside this package builds it through ActionAccessors.
     */
    RichMediaExecuteAction(@NonNull RichMediaExecuteActionType richMediaExecuteActionType,
                           int richMediaAnnotationObjectNumber, @Nullable List<Action> subActions) {
        super(subActions);
        this.richMediaExecuteActionType = richMediaExecuteActionType;
        this.richMediaAnnotationObjectNumber = richMediaAnnotationObjectNumber;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RICH_MEDIA_EXECUTE;
    }

    @NonNull
    public RichMediaExecuteActionType getRichMediaExecuteActionType() {
        return richMediaExecuteActionType;
    }

    /**
     * Matched against Annotation.getObjectNumber by getRichMediaAnnotationAsync.
     */
    public int getRichMediaAnnotationObjectNumber() {
        return richMediaAnnotationObjectNumber;
    }

    /** The document's rich media annotation that the action names, if there is one. */
    @NonNull
    public Maybe<Annotation> getRichMediaAnnotationAsync(@NonNull PdfDocument document) {
        // Scans every page for rich media annotations and emits the first whose object number
        // matches. It completes empty, without error, when none does.
        return document.getAnnotationProvider()
                .getAllAnnotationsOfTypeAsync(EnumSet.of(AnnotationType.RICHMEDIA), 0, document.getPageCount())
                .filter(annotation -> annotation.getObjectNumber() == getRichMediaAnnotationObjectNumber())
                .firstElement();
    }
}
