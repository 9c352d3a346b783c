package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** A check box's element. */
public class CheckBoxFormElement extends FormElement {

    public CheckBoxFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** Whether the box is checked: its widget shows its on state. */
    public boolean isSelected() {
        return getAnnotation().getNativeAnnotation().isOn();
    }
}
