package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;

/** A form field as one of its widgets shows it. */
public class FormElement {

    @NonNull
    private final FormField formField;
    @NonNull
    private final WidgetAnnotation annotation;
    /**
     * Both tab-order links start null and are set from outside. Nothing here keeps the two
     * directions in step.
     */
    @Nullable
    private FormElement previousElement;
    @Nullable
    private FormElement nextElement;

    public FormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        this.formField = formField;
        this.annotation = annotation;
    }

    @NonNull
    public FormField getFormField() {
        return formField;
    }

    @NonNull
    public WidgetAnnotation getAnnotation() {
        return annotation;
    }

    /** The name of the element's form field. */
    @NonNull
    public String getName() {
        // Every element of a field reports the field's name, type and flags, since these getters
        // delegate to it.
        return formField.getName();
    }

    @NonNull
    public FormType getType() {
        return formField.getType();
    }

    public boolean isRequired() {
        return formField.isRequired();
    }

    public boolean isReadOnly() {
        return formField.isReadOnly();
    }

    /** Sets the element before this one in tab order. */
    public void setPreviousElement(@Nullable FormElement previousElement) {
        this.previousElement = previousElement;
    }

    /** Sets the element after this one in tab order. */
    public void setNextElement(@Nullable FormElement nextElement) {
        this.nextElement = nextElement;
    }
}
