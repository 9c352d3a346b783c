package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.utils.PdfLog;

import java.io.IOException;

/** One button of a radio button group. */
public class RadioButtonFormElement extends FormElement {

    public RadioButtonFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** Whether this button is the group's selected one: its widget shows its on state. */
    public boolean isSelected() {
        return getAnnotation().getNativeAnnotation().isOn();
    }

    /** Makes this button the group's selected one, and tells the form provider's listeners. */
    public void select() {
        try {
            // Selects through the group's field, naming this button's widget as the one to select.
            getFormField().getNativeFormField().setSelected(getAnnotation().getNativeAnnotation());
            // Skipped when selecting throws, so listeners hear only of a change that was made.
            getAnnotation().getInternalDocument().getFormProvider().notifyFormElementUpdated(this);
        } catch (IOException e) {
            // The failure is only logged; the caller gets no sign of it.
            PdfLog.e("PSPDFKit.Forms", e, "Can't select a button of %s.", getName());
        }
    }
}
