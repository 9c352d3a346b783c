package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF rendition action: controls the media of a screen annotation. */
public class RenditionAction extends Action {

    /** The operations (/OP), in the order of their PDF values. */
    public enum RenditionActionType {
        PLAY_STOP, STOP, PAUSE, RESUME, PLAY;

        /** The operation of a PDF /OP value; PLAY for one that isn't known. */
        @NonNull
        public static RenditionActionType fromValue(int value) {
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

    public int getScreenAnnotationObjectNumber() {
        return screenAnnotationObjectNumber;
    }

    @Nullable
    public String getJavaScript() {
        return javaScript;
    }
}
