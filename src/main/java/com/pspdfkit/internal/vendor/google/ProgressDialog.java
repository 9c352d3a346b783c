package com.pspdfkit.internal.vendor.google;

import android.content.Context;

import androidx.annotation.NonNull;

/** The platform's progress dialog (a message beside a spinning or filling bar), kept under this name for its callers. */
@SuppressWarnings("deprecation")
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(@NonNull Context context) {
        // Uses the context's default dialog theme.
        super(context);
    }
}
