package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeFormField;

import java.util.Collections;
import java.util.List;

/** A form field of the document; it is shown by one form element per widget. */
public class FormField {

    @NonNull
    private final NativeFormField nativeFormField;
    /**
     * Stays empty until attachFormElements runs; until then getFormElement throws
     * IndexOutOfBoundsException.
     */
    @NonNull
    private List<FormElement> formElements = Collections.emptyList();

    public FormField(@NonNull NativeFormField nativeFormField) {
        this.nativeFormField = nativeFormField;
    }

    @NonNull
    public NativeFormField getNativeFormField() {
        return nativeFormField;
    }

    @NonNull
    public FormType getType() {
        // Maps by constant name, so the native type and FormType must share names. A name with no
        // match throws IllegalArgumentException.
        return FormType.valueOf(nativeFormField.getType().name());
    }

    /** The field's partial name (/T). */
    @NonNull
    public String getName() {
        return nativeFormField.getName();
    }

    @NonNull
    public String getFullyQualifiedName() {
        return nativeFormField.getFQN();
    }

    /** The field's alternate name (/TU), empty if it has none. */
    @NonNull
    public String getAlternateFieldName() {
        final String name = nativeFormField.getAlternateName();
        // A missing name becomes an empty string, so callers never get null.
        return name != null ? name : "";
    }

    public boolean isRequired() {
        return nativeFormField.isRequired();
    }

    public boolean isReadOnly() {
        return nativeFormField.isReadOnly();
    }

    /** The field's first form element. */
    @NonNull
    public FormElement getFormElement() {
        return formElements.get(0);
    }

    /** Called once the field's elements have been made, one per widget. */
    public void attachFormElements(@NonNull List<FormElement> formElements) {
        // Wrapped read-only but not copied, so later changes to the passed list still show
        // through.
        this.formElements = Collections.unmodifiableList(formElements);
    }
}
