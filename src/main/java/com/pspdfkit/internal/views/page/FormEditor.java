package com.pspdfkit.internal.views.page;

import android.graphics.RectF;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.KeyboardUtils;

/**
 * Edits the form elements of a page: a text element is edited in a text box over its widget, and
 * its text is set when editing finishes (the keyboard's done action); a check box is toggled and a
 * radio button selected.
 */
public class FormEditor {

    @NonNull
    private final PageLayout pageLayout;
    @NonNull
    private final PdfConfiguration configuration;
    @Nullable
    private TextFormElement formElement;
    @Nullable
    private EditText editText;

    FormEditor(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration) {
        this.pageLayout = pageLayout;
        this.configuration = configuration;
    }

    /** The element being edited, or null. */
    @Nullable
    public FormElement getFormElement() {
        return formElement;
    }

    /** The text box of the element being edited, or null. */
    @Nullable
    public EditText getEditText() {
        return editText;
    }

    /**
     * Starts editing the element, if it is a text element, toggles it, if it is a check box, or
     * selects it, if it is a radio button; finishes editing the one before.
     */
    public void startEditing(@NonNull FormElement element) {
        // Finishing first commits and removes any open text box, so at most one box is on the
        // page.
        finishEditing();
        if (element instanceof CheckBoxFormElement) {
            ((CheckBoxFormElement) element).toggleSelection();
            return;
        }
        if (element instanceof RadioButtonFormElement) {
            ((RadioButtonFormElement) element).select();
            return;
        }
        if (!(element instanceof TextFormElement)) {
            return;
        }
        formElement = (TextFormElement) element;
        // The bounding box is in PDF coordinates (top > bottom); the text box is placed in the
        // page layout's own coordinates.
        final RectF box = pageLayout.toPageRect(element.getAnnotation().getBoundingBox());
        editText = new EditText(pageLayout.getContext());
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setText(formElement.getText());
        // Only the done action ends editing; returning false leaves every other action to the
        // default handling.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            finishEditing();
            return true;
        });
        // Size and margins are rounded to whole pixels, so the text box covers the widget's
        // rectangle on the page.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(box.width()), Math.round(box.height()));
        params.leftMargin = Math.round(box.left);
        params.topMargin = Math.round(box.top);
        pageLayout.addView(editText, params);
        KeyboardUtils.showKeyboard(editText);
    }

    /** A tap on the element's widget, or its selection from the keyboard: edits it, with the forms licence. */
    public void onTapOnFormElement(@NonNull FormElement element) {
        if (Modules.getFeatures().hasFormsLicenseAndIsEnabled(configuration, pageLayout.getState().getDocument())) {
            startEditing(element);
        }
    }

    /** Sets the edited element's text from the text box, if it changed, and closes the box. */
    public void finishEditing() {
        if (formElement == null || editText == null) {
            return;
        }
        // The fields are cleared before the keyboard is hidden and the view removed, so any call
        // made during removal finds nothing to finish.
        final TextFormElement element = formElement;
        final EditText box = editText;
        formElement = null;
        editText = null;
        KeyboardUtils.hideKeyboard(box);
        pageLayout.removeView(box);
        final String text = box.getText().toString();
        // A null text counts as empty, so an untouched empty field is not written; the text is set
        // only when it differs.
        if (!text.equals(element.getText() == null ? "" : element.getText())) {
            element.setText(text);
        }
    }
}
