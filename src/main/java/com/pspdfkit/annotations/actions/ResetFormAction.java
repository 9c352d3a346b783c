package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF reset-form action: resets the named fields (or, by its flags, all others). */
public class ResetFormAction extends Action {

    @NonNull
    private final List<String> fieldNames;
    private final long flags;

    public ResetFormAction(@NonNull List<String> fieldNames, long flags, @Nullable List<Action> subActions) {
        super(subActions);
        this.fieldNames = fieldNames;
        this.flags = flags;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RESET_FORM;
    }

    @NonNull
    public List<String> getFieldNames() {
        return fieldNames;
    }

    /** The PDF /Flags of the action. */
    public long getFlags() {
        // When bit 1 (value 1) is set, the listed fields are kept and all others reset; when it is
        // clear, only the listed ones are reset. The flags are held as a long so that an unsigned
        // 32-bit /Flags value fits.
        return flags;
    }
}
