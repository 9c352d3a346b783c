package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's form field types. */
public enum NativeFormType {
    TEXT,
    CHECKBOX,
    RADIOBUTTON,
    PUSHBUTTON,
    COMBOBOX,
    LISTBOX,
    SIGNATURE,
    UNKNOWN
}
