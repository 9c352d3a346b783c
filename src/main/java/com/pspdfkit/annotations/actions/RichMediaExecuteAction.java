package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF rich media execute action: runs a command on a rich media annotation. */
public class RichMediaExecuteAction extends Action {

    /** The commands (/CMD /C). */
    public enum RichMediaExecuteActionType {
        PLAY, PAUSE, SEEK, REWIND, UNKNOWN
    }

    @NonNull
    private final RichMediaExecuteActionType richMediaExecuteActionType;
    private final int richMediaAnnotationObjectNumber;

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

    public int getRichMediaAnnotationObjectNumber() {
        return richMediaAnnotationObjectNumber;
    }
}
