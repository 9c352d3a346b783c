package com.pspdfkit.document;

/** What the document's permissions allow. */
public enum DocumentPermissions {
    /** Adding, changing and removing annotations and form fields. */
    ANNOTATIONS_AND_FORMS,
    /** Filling in existing form fields. */
    FILL_FORMS
}
