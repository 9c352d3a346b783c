package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF URI action: opens a link. */
public class UriAction extends Action {

    @NonNull
    private final String uri;

    public UriAction(@NonNull String uri, @Nullable List<Action> subActions) {
        super(subActions);
        // Stored as given; nothing here parses the URI or checks its scheme.
        this.uri = uri;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.URI;
    }

    @NonNull
    public String getUri() {
        return uri;
    }
}
