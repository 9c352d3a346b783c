package com.pspdfkit.annotations.actions;

import androidx.annotation.Nullable;

/** Events of an annotation or its form field that trigger additional actions (/AA), by PDF key. */
public enum AnnotationTriggerEvent {
    CURSOR_ENTERS("E"),
    CURSOR_EXITS("X"),
    MOUSE_DOWN("D"),
    MOUSE_UP("U"),
    RECEIVE_FOCUS("Fo"),
    LOOSE_FOCUS("Bl"),
    PAGE_OPENED("PO"),
    PAGE_CLOSED("PC"),
    PAGE_VISIBLE("PV"),
    PAGE_HIDDEN("PI"),
    FORM_CHANGED("K"),
    FIELD_FORMAT("F"),
    FORM_VALIDATE("V"),
    FORM_CALCULATE("C");

    private final String pdfKey;

    AnnotationTriggerEvent(String pdfKey) {
        this.pdfKey = pdfKey;
    }

    /** The event of a key of an additional-actions dictionary, or null. */
    @Nullable
    public static AnnotationTriggerEvent fromPdfKey(String key) {
        for (AnnotationTriggerEvent event : values()) {
            if (event.pdfKey.equals(key)) return event;
        }
        return null;
    }
}
