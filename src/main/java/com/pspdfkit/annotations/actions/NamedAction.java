package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF named action: one of the viewer's predefined commands (/N). */
public class NamedAction extends Action {

    /** The predefined commands. */
    public enum NamedActionType {
        NEXTPAGE, PREVIOUSPAGE, FIRSTPAGE, LASTPAGE, GOBACK, GOFORWARD, GOTOPAGE, FIND, PRINT, OUTLINE, SEARCH,
        /**
         * UNKNOWN stands for a command name that matches none of the others, so code switching on
         * this enum should handle it.
         */
        BRIGHTNESS, ZOOMIN, ZOOMOUT, SAVEAS, INFO, UNKNOWN
    }

    @NonNull
    private final NamedActionType namedActionType;

    public NamedAction(@NonNull NamedActionType namedActionType, @Nullable List<Action> subActions) {
        super(subActions);
        this.namedActionType = namedActionType;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.NAMED;
    }

    @NonNull
    public NamedActionType getNamedActionType() {
        return namedActionType;
    }
}
