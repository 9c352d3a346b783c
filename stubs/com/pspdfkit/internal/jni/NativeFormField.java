package com.pspdfkit.internal.jni;

import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

import java.io.IOException;

/** Stand-in for the PDF engine's native form field: one terminal field of the AcroForm, over Apache PDFBox. */
public final class NativeFormField {

    private final NativeDocument document;
    private final PDTerminalField field;

    NativeFormField(NativeDocument document, PDTerminalField field) {
        this.document = document;
        this.field = field;
    }

    public String getFQN() {
        return field.getFullyQualifiedName();
    }

    public String getName() {
        return field.getPartialName();
    }

    /** The alternate (user interface) name (/TU), or null. */
    public String getAlternateName() {
        return field.getAlternateFieldName();
    }

    public NativeFormType getType() {
        if (field instanceof PDTextField) {
            return NativeFormType.TEXT;
        }
        if (field instanceof PDCheckBox) {
            return NativeFormType.CHECKBOX;
        }
        if (field instanceof PDRadioButton) {
            return NativeFormType.RADIOBUTTON;
        }
        if (field instanceof PDPushButton) {
            return NativeFormType.PUSHBUTTON;
        }
        if (field instanceof PDComboBox) {
            return NativeFormType.COMBOBOX;
        }
        if (field instanceof PDListBox) {
            return NativeFormType.LISTBOX;
        }
        if (field instanceof PDSignatureField) {
            return NativeFormType.SIGNATURE;
        }
        return NativeFormType.UNKNOWN;
    }

    public boolean isRequired() {
        return field.isRequired();
    }

    public boolean isReadOnly() {
        return field.isReadOnly();
    }

    public String getValue() {
        return field.getValueAsString();
    }

    /** Sets the field's value (/V) and rebuilds its widgets' appearances. */
    public void setValue(String value) throws IOException {
        field.setValue(value);
        document.markModified();
    }

    /**
     * Checks or unchecks a check box: its value (/V) and its widgets' appearance state (/AS) become
     * its on state, or Off. The on state is the one its appearances name, "Yes" if they name none.
     */
    public void setChecked(boolean checked) {
        final String onValue = ((PDCheckBox) field).getOnValue();
        final COSName state = checked ? COSName.getPDFName(onValue.isEmpty() ? "Yes" : onValue) : COSName.Off;
        field.getCOSObject().setItem(COSName.V, state);
        for (PDAnnotationWidget widget : field.getWidgets()) {
            widget.setAppearanceState(state.getName());
        }
        document.markModified();
    }

    /**
     * Selects a radio button: the group's value (/V) becomes the on state that the widget's normal
     * appearances name, which that widget shows (/AS) while the group's other widgets show Off.
     */
    public void setSelected(NativeAnnotation widget) throws IOException {
        for (COSName state : widget.getPdAnnotation().getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
            if (!COSName.Off.equals(state)) {
                ((PDRadioButton) field).setValue(state.getName());
            }
        }
        document.markModified();
    }
}
