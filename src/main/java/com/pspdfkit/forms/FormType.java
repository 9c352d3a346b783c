package com.pspdfkit.forms;

/** Form field types. */
public enum FormType {
    /**
     * FormField.getType maps native types to these by name, so renaming a constant breaks that
     * mapping.
     */
    TEXT,
    CHECKBOX,
    RADIOBUTTON,
    PUSHBUTTON,
    COMBOBOX,
    LISTBOX,
    SIGNATURE,
    UNKNOWN
}
