package com.pspdfkit.configuration.sharing;

/** What the user may share out of the document. */
public enum ShareFeatures {
    /** The text of a note or comment, from the note editor. */
    NOTE_EDITOR_CONTENT_SHARING
}
