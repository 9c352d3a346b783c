package com.pspdfkit.annotations.actions;

/** Events of an annotation or its form field that trigger additional actions (/AA). */
public enum AnnotationTriggerEvent {
    CURSOR_ENTERS,
    CURSOR_EXITS,
    MOUSE_DOWN,
    MOUSE_UP,
    RECEIVE_FOCUS,
    LOOSE_FOCUS,
    /**
     * Page events concern the page that holds the annotation, not the whole document.
     */
    PAGE_OPENED,
    PAGE_CLOSED,
    PAGE_VISIBLE,
    PAGE_HIDDEN,
    FORM_CHANGED,
    FIELD_FORMAT,
    FORM_VALIDATE,
    FORM_CALCULATE
}
