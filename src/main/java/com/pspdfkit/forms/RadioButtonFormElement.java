package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** One button of a radio button group. */
public class RadioButtonFormElement extends FormElement {

    public RadioButtonFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** Whether this button is the group's selected one: its widget shows its on state. */
    public boolean isSelected() {
        return getAnnotation().getNativeAnnotation().isOn();
    }
}
