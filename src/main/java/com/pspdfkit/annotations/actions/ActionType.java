package com.pspdfkit.annotations.actions;

/** The PDF action types (/S). */
public enum ActionType {
    /**
     * One constant per Action subclass, each returned by that class's getType.
     */
    GOTO, GOTO_REMOTE, GOTO_EMBEDDED, LAUNCH, URI, HIDE, NAMED, SUBMIT_FORM, RESET_FORM, IMPORT_DATA, JAVASCRIPT,
    RENDITION, RICH_MEDIA_EXECUTE
}
