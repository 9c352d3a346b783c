package com.pspdfkit.internal.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.jni.NativeFormField;
import com.pspdfkit.internal.jni.NativeFormManager;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import java.util.List;

/** The form provider of a document: fields and elements are read once into a {@link FormCache}. */
public class InternalFormProvider implements FormProvider {

    private final InternalPdfDocument document;
    private final FormCache formCache;
    /**
     * Listeners are told synchronously, on the thread that reports the update.
     */
    private final ListenerCollection<FormManager.OnFormElementUpdatedListener> formElementUpdatedListeners = new ListenerCollection<>();

    public InternalFormProvider(@NonNull InternalPdfDocument document, @NonNull NativeFormManager nativeFormManager) {
        this.document = document;
        // document is assigned first because the cache is handed this provider, and
        // createFormElement reads document for signature elements.
        this.formCache = new FormCache(this, document, nativeFormManager);
    }

    @NonNull
    @Override
    public List<FormField> getFormFields() {
        return formCache.getFormFields();
    }

    /** Told each time a form element's value is set. */
    public void addOnFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        formElementUpdatedListeners.add(listener);
    }

    /** Called by a form element after its value was set. */
    public void notifyFormElementUpdated(@NonNull FormElement formElement) {
        // Each listener is called in turn on the caller's thread. A listener that throws stops the
        // rest.
        for (FormManager.OnFormElementUpdatedListener listener : formElementUpdatedListeners) {
            listener.onFormElementUpdated(formElement);
        }
    }

    @Nullable
    public FormElement getFormElementForAnnotation(@NonNull WidgetAnnotation annotation) {
        // Null when the cache holds no form element for this widget annotation.
        return formCache.getFormElementForAnnotation(annotation);
    }

    /**
     * Package-private so that only classes in this package, such as the form cache, create fields
     * and elements.
     */
    FormField createFormField(int documentSourceIndex, @NonNull NativeFormField nativeFormField) {
        return new FormField(nativeFormField);
    }

    FormElement createFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        // Field types without a dedicated class fall back to a plain FormElement. Only signature
        // elements receive the document.
        switch (formField.getType()) {
            case TEXT:
                return new TextFormElement(formField, annotation);
            case CHECKBOX:
                return new CheckBoxFormElement(formField, annotation);
            case RADIOBUTTON:
                return new RadioButtonFormElement(formField, annotation);
            case SIGNATURE:
                return new SignatureFormElement(formField, annotation, document);
            default:
                return new FormElement(formField, annotation);
        }
    }

    void attachFormElement(@NonNull FormField formField, @NonNull List<FormElement> formElements) {
        // The field keeps the given list as its elements, so callers should pass every element of
        // that field at once.
        formField.attachFormElements(formElements);
    }
}
