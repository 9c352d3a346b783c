package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.utils.PdfLog;

import java.io.IOException;

/** A text field's element. */
public class TextFormElement extends FormElement {

    public TextFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    @Nullable
    public String getText() {
        // Read from the field, so every element of the same field gives the same text. Null when
        // the field has no value.
        return getFormField().getNativeFormField().getValue();
    }

    /**
     * Sets the field's text and tells the form provider's listeners; the document is then modified
     * until it is saved.
     *
     * @return whether the text was set.
     */
    public boolean setText(@NonNull String text) {
        try {
            getFormField().getNativeFormField().setValue(text);
            // Only reached when setting succeeded, so listeners hear only of real changes.
            getAnnotation().getInternalDocument().getFormProvider().notifyFormElementUpdated(this);
            return true;
        } catch (IOException e) {
            PdfLog.e("PSPDFKit.Forms", e, "Can't set the text of %s.", getName());
            // The error is logged and reported by returning false, not thrown.
            return false;
        }
    }
}
