package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocument;

import java.util.EnumSet;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;

/** A PDF rendition action: controls the media of a screen annotation. */
public class RenditionAction extends Action {

    /** The operations (/OP), in the order of their PDF values. */
    public enum RenditionActionType {
        /**
         * The order must follow the PDF /OP numbers 0 to 4, since fromValue indexes by position.
         */
        PLAY_STOP, STOP, PAUSE, RESUME, PLAY;

        /** The operation of a PDF /OP value; PLAY for one that isn't known. */
        @NonNull
        public static RenditionActionType fromValue(int value) {
            // Out-of-range values fall back to PLAY: fromValue(2) is PAUSE, while fromValue(5) and
            // fromValue(-1) are both PLAY.
            return value >= 0 && value < values().length ? values()[value] : PLAY;
        }
    }

    @NonNull
    private final RenditionActionType renditionActionType;
    private final int screenAnnotationObjectNumber;
    @Nullable
    private final String javaScript;

    RenditionAction(@NonNull RenditionActionType renditionActionType, int screenAnnotationObjectNumber,
                    @Nullable String javaScript, @Nullable List<Action> subActions) {
        super(subActions);
        this.renditionActionType = renditionActionType;
        this.screenAnnotationObjectNumber = screenAnnotationObjectNumber;
        this.javaScript = javaScript;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RENDITION;
    }

    @NonNull
    public RenditionActionType getRenditionActionType() {
        return renditionActionType;
    }

    /**
     * The object number of the screen annotation the action controls, as matched by
     * getScreenAnnotationAsync.
     */
    public int getScreenAnnotationObjectNumber() {
        return screenAnnotationObjectNumber;
    }

    @Nullable
    public String getJavaScript() {
        return javaScript;
    }

    /** The document's screen annotation that the action names, if there is one. */
    @NonNull
    public Maybe<Annotation> getScreenAnnotationAsync(@NonNull PdfDocument document) {
        // Scans every page for screen annotations and emits the first whose object number matches.
        // It completes empty, without error, when none does.
        return document.getAnnotationProvider()
                .getAllAnnotationsOfTypeAsync(EnumSet.of(AnnotationType.SCREEN), 0, document.getPageCount())
                .filter(annotation -> annotation.getObjectNumber() == getScreenAnnotationObjectNumber())
                .firstElement();
    }
}
