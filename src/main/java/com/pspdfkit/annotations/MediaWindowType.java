package com.pspdfkit.annotations;

/** Where a media annotation plays its content. */
public enum MediaWindowType {
    /**
     * USE_ANNOTATION_RECTANGLE plays inside the annotation's own rectangle on the page.
     */
    FLOATING_WINDOW, FULL_SCREEN, HIDDEN, USE_ANNOTATION_RECTANGLE
}
