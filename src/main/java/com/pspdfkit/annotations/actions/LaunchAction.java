package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF launch action: opens a file. */
public class LaunchAction extends Action {

    @NonNull
    private final String path;

    public LaunchAction(@NonNull String path, @Nullable List<Action> subActions) {
        super(subActions);
        // Stored as given; nothing here resolves the path or checks that the file exists.
        this.path = path;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.LAUNCH;
    }

    @NonNull
    public String getPath() {
        return path;
    }
}
