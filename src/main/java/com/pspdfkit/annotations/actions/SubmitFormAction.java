package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF submit-form action: sends the named fields (or, by its flags, all others) to a URI. */
public class SubmitFormAction extends Action {

    @NonNull
    private final String uri;
    @NonNull
    private final List<String> fieldNames;
    private final long flags;

    public SubmitFormAction(@NonNull String uri, @NonNull List<String> fieldNames, long flags, @Nullable List<Action> subActions) {
        super(subActions);
        // The URI is stored as given, not parsed or checked.
        this.uri = uri;
        this.fieldNames = fieldNames;
        this.flags = flags;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.SUBMIT_FORM;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    @NonNull
    public List<String> getFieldNames() {
        return fieldNames;
    }

    /** The PDF /Flags of the action. */
    public long getFlags() {
        // When bit 1 (value 1) is set, the listed fields are left out and all others sent. The
        // other bits choose how the data is sent.
        return flags;
    }
}
