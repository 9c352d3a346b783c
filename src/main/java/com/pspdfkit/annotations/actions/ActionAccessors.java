package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** Creates the actions that only the SDK makes, from what the engine reads from a document. */
public final class ActionAccessors {

    /**
     * Static factories only; no instances.
     */
    private ActionAccessors() {
    }

    /**
     * The constructors of these four actions are package-private, so these methods are how code
     * outside this package builds them. Sub-action lists are passed on as given, and null is
     * allowed.
     */
    @NonNull
    public static GoToEmbeddedAction createGoToEmbeddedAction(@NonNull String pdfPath, int pageIndex, boolean newWindow,
                                                              @Nullable List<Action> subActions) {
        return new GoToEmbeddedAction(pdfPath, pageIndex, newWindow, subActions);
    }

    @NonNull
    public static RenditionAction createRenditionAction(@NonNull RenditionAction.RenditionActionType type, int screenAnnotationObjectNumber,
                                                        @Nullable String javaScript, @Nullable List<Action> subActions) {
        return new RenditionAction(type, screenAnnotationObjectNumber, javaScript, subActions);
    }

    @NonNull
    public static RichMediaExecuteAction createRichMediaExecuteAction(@NonNull RichMediaExecuteAction.RichMediaExecuteActionType type,
                                                                      int richMediaAnnotationObjectNumber,
                                                                      @Nullable List<Action> subActions) {
        return new RichMediaExecuteAction(type, richMediaAnnotationObjectNumber, subActions);
    }

    @NonNull
    public static ImportDataAction createImportDataAction(@Nullable List<Action> subActions) {
        return new ImportDataAction(subActions);
    }
}
