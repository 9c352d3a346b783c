package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;

/** Carries out the actions of the document, such as those of a tapped link. */
public interface ActionResolver {
    void executeAction(@NonNull Action action);
}
