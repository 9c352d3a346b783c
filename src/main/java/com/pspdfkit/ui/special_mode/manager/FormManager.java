package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.forms.FormElement;

/** Gives the form elements of the shown document to listeners as they are clicked and updated. */
public interface FormManager {

    /** Told when a form element's value changes. */
    interface OnFormElementUpdatedListener {
        /**
         * The element may be null, so listeners must check it before use.
         */
        void onFormElementUpdated(@Nullable FormElement formElement);
    }

    /** Told when a form element is clicked, before the default handling (such as opening the editor). */
    interface OnFormElementClickedListener {
        /** @return true to consume the click, so that the default handling doesn't run. */
        boolean isFormElementClicked(@NonNull FormElement formElement);
    }

    void addOnFormElementUpdatedListener(@NonNull OnFormElementUpdatedListener listener);

    void addOnFormElementClickedListener(@NonNull OnFormElementClickedListener listener);
}
