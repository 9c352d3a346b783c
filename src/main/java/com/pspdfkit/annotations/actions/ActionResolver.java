package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Carries out the actions of the document, such as those of a tapped link. */
public interface ActionResolver {

    void executeAction(@NonNull Action action, @Nullable ActionSender actionSender);

    /**
     * Runs the action with a null sender, for an action not tied to an annotation.
     */
    default void executeAction(@NonNull Action action) {
        executeAction(action, null);
    }
}
