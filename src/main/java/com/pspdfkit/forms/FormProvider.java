package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import java.util.List;

/** Gives a document's form fields. */
public interface FormProvider {

    /** The form fields that have at least one widget, over all pages. */
    @NonNull
    List<FormField> getFormFields();
}
