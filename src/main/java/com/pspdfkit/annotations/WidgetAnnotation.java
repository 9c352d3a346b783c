package com.pspdfkit.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.model.InternalPdfDocument;

/** A form element's widget on a page. */
public class WidgetAnnotation extends Annotation {

    /**
     * Kept so that getFormElement can ask this document's form provider. Being final, the widget
     * never changes documents.
     */
    @NonNull
    private final InternalPdfDocument document;

    public WidgetAnnotation(@NonNull InternalPdfDocument document, @NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
        this.document = document;
    }

    /** The document the widget is in. */
    @NonNull
    public InternalPdfDocument getInternalDocument() {
        return document;
    }

    /** The form element this widget shows, or null for a widget without a form field. */
    @Nullable
    public FormElement getFormElement() {
        // Looked up through the form provider on each call, not cached in the widget.
        return document.getFormProvider().getFormElementForAnnotation(this);
    }

    /** The action run when the widget is activated (/A), or null. */
    @Nullable
    public Action getAction() {
        return readAction();
    }
}
