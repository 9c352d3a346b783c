package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** A PDF action, run when its trigger fires, followed by its sub-actions (/Next). */
public abstract class Action {

    @NonNull
    private final List<Action> subActions;

    protected Action() {
        this(null);
    }

    protected Action(@Nullable List<Action> subActions) {
        // This is an unmodifiable view of the caller's list, not a copy, so later changes to that
        // list show through. Null becomes an empty list.
        this.subActions = subActions == null ? Collections.emptyList() : Collections.unmodifiableList(subActions);
    }

    @NonNull
    public abstract ActionType getType();

    @NonNull
    public List<Action> getSubActions() {
        return subActions;
    }
}
