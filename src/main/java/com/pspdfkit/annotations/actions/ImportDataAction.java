package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF import-data action: imports form data from a file. */
public class ImportDataAction extends Action {

    /**
     * Carries nothing besides sub-actions, and is built through ActionAccessors from outside this
     * package.
     */
    ImportDataAction(@Nullable List<Action> subActions) {
        super(subActions);
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.IMPORT_DATA;
    }
}
