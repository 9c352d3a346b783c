package com.pspdfkit.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/** Asks for the password of a protected document. */
public class PdfPasswordView extends FrameLayout {

    public PdfPasswordView(@NonNull Context context) {
        super(context);
        final EditText password = new EditText(context);
        // The password variation only takes effect with the text class; together they mask what is
        // typed.
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(password);
    }
}
