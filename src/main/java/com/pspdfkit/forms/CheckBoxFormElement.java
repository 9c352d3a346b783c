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

    /** Checks the box if it is unchecked and unchecks it otherwise, and tells the form provider's listeners. */
    public void toggleSelection() {
        // Reads the current state first, so the new state is its opposite. The field is set, not
        // just this widget.
        getFormField().getNativeFormField().setChecked(!isSelected());
        // Listeners are told after the change, so they read the new state.
        getAnnotation().getInternalDocument().getFormProvider().notifyFormElementUpdated(this);
    }
}
